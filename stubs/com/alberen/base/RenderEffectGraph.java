// Stand-in for the native beauty/effects graph (com.alberen.base.RenderEffectGraph) that
// RenderManager drives on its GL thread. No shader runs here: the graph keeps the effect settings
// it is given, owns the camera input SurfaceTexture, and counts drawn frames. Drawing needs
// create_effect_graph and set_param first (-1 otherwise); a frame is ready to present once one
// was drawn after open.
package com.alberen.base;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.Fabby.FabbyManager;
import com.alberen.derive.SurfaceTextureRender;
import com.alberen.utils.EffectParams;
import com.alberen.utils.FaceDetectCb;
import com.alberen.utils.RenderDetailCb;
import com.alberen.utils.RenderErrCb;

import java.util.LinkedHashMap;
import java.util.Map;

public class RenderEffectGraph {
    private SurfaceTextureRender.TextureInterface textureInterface;
    private RenderDetailCb renderCb;
    private RenderErrCb errCb;
    private int beautyFlags;
    private Context context;
    private FaceDetectCb faceDetectCb;
    private SurfaceTexture surfaceTexture;
    private boolean created;
    private int width;
    private int height;
    private int rotate;
    private int faceDetect;
    private int fabbyWidth;
    private int fabbyHeight;
    private int openType = -1;
    private String openParam;
    private long drawnFrames;
    private FabbyManager.FabbyMask lastMask;

    private EffectParams effectParams;
    private String liquifyShaderPath;
    private boolean fillLight;
    private float fillLightLevel;
    private String beautyModelPath;
    private String bytedLicencePath;
    private String bytedComposerPath;
    private String filterResPath;
    private final Map<Integer, Float> filterIntensity = new LinkedHashMap<>();
    private final Map<String, Float> composerNodes = new LinkedHashMap<>();
    private int bytedImageRotate;
    private boolean frontCamera;
    private boolean useGaussianBlur;

    public void setTextureInterface(SurfaceTextureRender.TextureInterface ti) {
        textureInterface = ti;
    }

    public void setRenderCb(RenderDetailCb cb) {
        renderCb = cb;
    }

    public void setErrCb(RenderErrCb cb) {
        errCb = cb;
    }

    public void setBeautyFlags(int flags) {
        beautyFlags = flags;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Builds the graph. Without a texture interface the graph owns the camera input texture; a
     * camera frame arriving on it is passed to the render callback.
     */
    public int create_effect_graph(FaceDetectCb cb) {
        faceDetectCb = cb;
        if (textureInterface == null) {
            surfaceTexture = new SurfaceTexture(false);
            surfaceTexture.setOnFrameAvailableListener(st -> {
                RenderDetailCb renderCb = this.renderCb;
                if (renderCb != null) {
                    renderCb.onFrameAvaiable();
                }
            });
        }
        created = true;
        return 0;
    }

    public int set_param(int width, int height, int rotate, int faceDetect, int fabbyWidth, int fabbyHeight) {
        if (!created || width <= 0 || height <= 0) {
            return -1;
        }
        this.width = width;
        this.height = height;
        this.rotate = rotate;
        this.faceDetect = faceDetect;
        this.fabbyWidth = fabbyWidth;
        this.fabbyHeight = fabbyHeight;
        if (surfaceTexture != null) {
            surfaceTexture.setDefaultBufferSize(width, height);
        }
        return 0;
    }

    /** -1 when the graph is not set up; a style type below 0 is refused. */
    public int open(int type, String param) {
        if (!created || type < 0) {
            return -1;
        }
        openType = type;
        openParam = param;
        return 0;
    }

    public int draw() {
        if (!created || width <= 0 || height <= 0) {
            return -1;
        }
        // Styles other than 0 draw with the body mask.
        if (openType > 0 && renderCb != null) {
            FabbyManager.FabbyMask mask = renderCb.onDetectFabby();
            if (mask != null) {
                lastMask = mask;
            }
        }
        drawnFrames++;
        return 0;
    }

    public boolean IsDrawReady() {
        return openType >= 0 && drawnFrames > 0;
    }

    public long getDrawnFrames() {
        return drawnFrames;
    }

    public int reloadLiquifyShader(String path) {
        if (path == null || path.isEmpty()) {
            return -1;
        }
        liquifyShaderPath = path;
        return 0;
    }

    public void setEffectParams(EffectParams params) {
        effectParams = params;
    }

    public void setFillLight(boolean fillLight) {
        this.fillLight = fillLight;
    }

    public void setFillLightLevel(float level) {
        fillLightLevel = level;
    }

    public void setBeautyModelPath(String path) {
        beautyModelPath = path;
    }

    public void setBytedLicencePath(String path) {
        bytedLicencePath = path;
    }

    public void setBytedComposerPath(String path) {
        bytedComposerPath = path;
    }

    public void setInitComposerNodes(String[] nodes) {
        setComposerNodes(nodes);
    }

    public void updateInitComposerNodes(String node, String key, float intensity) {
        updateComposerNodes(node, key, intensity);
    }

    /** Replaces the effect nodes in use; their intensities start at 0. */
    public void setComposerNodes(String[] nodes) {
        composerNodes.clear();
        if (nodes != null) {
            for (String node : nodes) {
                composerNodes.put(node, 0f);
            }
        }
    }

    public void updateComposerNodes(String node, String key, float intensity) {
        composerNodes.put(node + "/" + key, intensity);
    }

    public void setBytedImageRotate(int rotate) {
        bytedImageRotate = rotate;
    }

    public void setFilterResPath(String path) {
        filterResPath = path;
    }

    public void updateFilterIntensity(int index, float intensity) {
        filterIntensity.put(index, intensity);
    }

    public void setCameraPostion(boolean isFront) {
        frontCamera = isFront;
    }

    public void cancelBeautyEffect() {
        composerNodes.clear();
        filterResPath = null;
        filterIntensity.clear();
    }

    public void changeCamera() {
        frontCamera = !frontCamera;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /** The callback hears the blur start and stop when the setting changes. */
    public void setUseGaussianBlur(boolean use, RenderManager.GaussianBlurCallback callback) {
        if (use == useGaussianBlur) {
            return;
        }
        useGaussianBlur = use;
        if (callback != null) {
            if (use) {
                callback.onBlurStarted();
            } else {
                callback.onBlurStoped();
            }
        }
    }

    public void release() {
        created = false;
        openType = -1;
        drawnFrames = 0;
        lastMask = null;
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }
}
