/*
 * Holds the scene manifest as public fields that MTJSONUtils maps to and from JSON: viewport
 * rectangle, clear color, environment cube folder, a root path and the list of scene items.
 * GLTFContext reads it once in loadConfig, and the nested MTColor and MTPosition types carry the
 * color and the rectangle.
 */
package net.melraro.gdxImpl;

import com.welsatix.base.MTJSONUtils;
import com.welsatix.ogre.edit.EDSceneItemInfo;
import com.welsatix.utils.MTUtils;
import com.nativecore.utils.LogDebug;

import java.util.ArrayList;
import java.util.List;

public class GXSceneManagerInfo {
    private static final String TAG = "GXSceneManagerInfo";
    // 版本
    public String version = "1.0";
    // 绝对路径
    public String rootPath = "";
    // 模型节点
    public List<EDSceneItemInfo> sceneItems = new ArrayList<>();

    // 背景色
    public MTColor color;

    // cube环境映射
    public String cubePath = "";
    // 位置
    public MTPosition position;
    // 缩放比例
    public float scale = 0.0f;

    /**
     * When true, the environment also builds a skybox from its environment cubemap.
     */
    public boolean loop = false;

    public MTColor getColor() {
        return color;
    }

    public void setColor(MTColor color) {
        this.color = color;
    }

    public String getCubePath() {
        return cubePath;
    }

    /**
     * Has no default, so this returns null unless the JSON or setPositionValues supplied one.
     */
    public MTPosition getPosition() {
        return position;
    }

    public List<EDSceneItemInfo> getSceneItems() {
        return sceneItems;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Base folder that GLTFContext joins item ids onto when an item's own root is empty.
     */
    public String getRootPath() {
        return rootPath;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setCubePath(String cubePath) {
        this.cubePath = cubePath;
    }

    /**
     * All channels default to zero, so an unset color clears to transparent black.
     */
    public static class MTColor {
        public float red = 0.0f;
        public float green = 0.0f;
        public float blue = 0.0f;
        public float alpha = 0.0f;

        public float getAlpha() {
            return alpha;
        }

        public float getBlue() {
            return blue;
        }

        public float getGreen() {
            return green;
        }

        public float getRed() {
            return red;
        }

        public void setAlpha(float alpha) {
            this.alpha = alpha;
        }

        public void setBlue(float blue) {
            this.blue = blue;
        }

        public void setGreen(float green) {
            this.green = green;
        }

        public void setRed(float red) {
            this.red = red;
        }
    }

    public float getScale() {
        return scale;
    }

    /**
     * Copies channel by channel into the caller's object; with no color in the manifest, the
     * target keeps its current values.
     */
    public void copyColorTo(MTColor color) {
        if (this.color != null) {
            color.red = this.color.red;
            color.green = this.color.green;
            color.blue = this.color.blue;
            color.alpha = this.color.alpha;
        }
    }

    /**
     * Unset fields keep x 0, y 0, width 1 and height 1.
     */
    public static class MTPosition {
        public float x = 0.0f;
        public float y = 0.0f;
        public float width = 1.0f;
        public float height = 1.0f;

        public float getHeight() {
            return height;
        }

        public float getWidth() {
            return width;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }
    }

    public void setSceneItems(List<EDSceneItemInfo> sceneItems) {
        this.sceneItems = sceneItems;
    }

    public void setPosition(MTPosition position) {
        this.position = position;
    }

    /**
     * Always stores a new object, so a position obtained earlier through getPosition is no longer
     * the stored one.
     */
    public void setPositionValues(float x, float y, float width, float height) {
        this.position = new MTPosition();
        this.position.setX(x);
        this.position.setY(y);
        this.position.setWidth(width);
        this.position.setHeight(height);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Returns null for a null info and also when serialization throws; the exception is printed
     * and logged, not rethrown.
     */
    public static String toJson(GXSceneManagerInfo info) {
        if (info == null) {
            return null;
        }

        String configJson = null;
        try {
            configJson = MTJSONUtils.toJson(info);
        } catch (Exception e) {
            e.printStackTrace();
            LogDebug.e(TAG, "serialGameInfo failed");
        }

        return configJson;
    }

    /**
     * Returns null for a string MTUtils rejects and for a parse that throws, so callers get null
     * on either failure.
     */
    public static GXSceneManagerInfo fromJson(String configJson) {
        if (!MTUtils.isValidString(configJson)) {
            return null;
        }
        GXSceneManagerInfo gameInfo = null;
        try {
            gameInfo = MTJSONUtils.fromJson(configJson, GXSceneManagerInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogDebug.e(TAG, "deserialGameInfo failed");
        }

        return gameInfo;
    }
}
