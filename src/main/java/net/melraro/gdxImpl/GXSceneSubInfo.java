/*
 * Maps one item folder's config.json: its type, transform and display flags. GLTFContext parses it
 * for each folder, passes it to the load callback and to RDEntity.load, compares type with
 * CAMERA_TYPE to pick a camera, and applies transform to the model.
 */
package net.melraro.gdxImpl;

import com.welsatix.base.MTJSONUtils;
import com.welsatix.ogre.edit.EDTransformInfo;
import com.welsatix.utils.MTUtils;
import com.nativecore.utils.LogDebug;

public class GXSceneSubInfo {
    private final static String TAG = "GXSceneSubInfo";

    /** config.json类型 */
    public static final String MODEL_TYPE = "SCENE_MODEL";
    /**
     * GLTFContext compares type with this using equals; any other value, MODEL_TYPE included, is
     * handled as a plain model.
     */
    public static final String CAMERA_TYPE = "SCENE_CAMERA";

    public String type = "";// 类型

    // 内容信息
    public EDTransformInfo transform;
    // 是否显示
    public boolean visible = false;
    // 是否播放
    public boolean playing = false;
    // 是否自动播放
    public boolean autoPlay = false;
    // 是否lock
    public boolean locked = false;

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Null unless the JSON supplies it; GLTFContext reads it for every folder.
     */
    public EDTransformInfo getTransform() {
        return transform;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setTransform(EDTransformInfo transform) {
        this.transform = transform;
    }

    /**
     * Returns null for a null info or a serialization that throws; the error is printed and
     * logged.
     */
    public static String toJson(GXSceneSubInfo info) {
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
     * Returns null for an invalid string or a parse error; the exception is printed and logged,
     * not rethrown.
     */
    public static GXSceneSubInfo fromJson(String configJson) {
        if (!MTUtils.isValidString(configJson)) {
            return null;
        }
        GXSceneSubInfo gameInfo = null;
        try {
            gameInfo = MTJSONUtils.fromJson(configJson, GXSceneSubInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogDebug.e(TAG, "deserialGameInfo failed");
        }

        return gameInfo;
    }
}
