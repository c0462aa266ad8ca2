// Stand-in for the app's native video/effects engine (com.bribenor.RenderManagerBaseRender): the
// node that runs the beauty/makeup pipeline between the camera source and its target. It hands
// every call to the project's com.alberen.base.RenderManager, opened on the calling (render)
// thread with this node's size and rotation, and pushes each camera image it is lent to it for
// fabby detection. Like the rest of this engine stand-in it draws nothing itself.
package com.bribenor;

import android.content.Context;

import com.alberen.base.RenderManager;
import com.alberen.derive.SurfaceTextureRender;
import com.alberen.utils.EffectParams;
import com.alberen.utils.FabbyDetectCb;
import com.alberen.utils.FaceDetectCb;
import com.alberen.utils.RenderErrCb;
import com.zalnenix.MPUtils;

public class RenderManagerBaseRender extends BaseRender implements MPUtils.OnBufferAvailableListener {
    private final RenderManager mRenderManager;
    private final int mInitResult;
    private int mRotation;

    /**
     * faceDetect: the most faces the graph looks for; fabbyModel: the fabby model ("" or "NULL"
     * for none). The manager gets no thread of its own: it works on the thread that calls here.
     */
    public RenderManagerBaseRender(RenderErrCb renderErrCb, Context context, int renderWidth, int renderHeight, int rotation,
                                   FaceDetectCb faceDetectCb, int faceDetect, String fabbyModel, FabbyDetectCb fabbyDetectCb) {
        mRotation = rotation;
        mRenderManager = new RenderManager(renderErrCb, false, BaseGLRenderer.DEFAULT_FRAME_RATE);
        mRenderManager.setContext(context);
        mInitResult = mRenderManager.init(null, renderWidth, renderHeight, rotation, faceDetectCb, faceDetect, fabbyModel,
                fabbyDetectCb, new SurfaceTextureRender.TextureInterface() {
                });
    }

    /** The result of opening the manager: negative when it failed. */
    public int getInitResult() {
        return mInitResult;
    }

    public int change_param(int width, int height, int rotation) {
        mRotation = rotation;
        return mRenderManager.change_param(width, height, rotation);
    }

    public void open(int type, String param) {
        mRenderManager.open(type, param);
    }

    /** The app's own beauty with its filter image. */
    public void openRIMakeup(String filterPath) {
        mRenderManager.setBeautyModelPath(filterPath);
    }

    /** The byte effect beauty: its model folder, licence file and composer folder. */
    public void openByteMakeup(String modelPath, String licensePath, String composerPath) {
        mRenderManager.setBeautyModelPath(modelPath);
        mRenderManager.setBytedLicensePath(licensePath);
        mRenderManager.setBytedComposerPath(composerPath);
    }

    public void reloadLiquifyShader(String shaderPath) {
        mRenderManager.reloadLiquifyShader(shaderPath);
    }

    public void setEffectParams(EffectParams effectParams) {
        mRenderManager.setEffectParams(effectParams);
    }

    public void setFillLight(boolean fillLight) {
        mRenderManager.setFillLight(fillLight);
    }

    public void setFillLightLevel(float fillLightLevel) {
        mRenderManager.setFillLightLevel(fillLightLevel);
    }

    public void setInitComposerNodes(String[] nodes) {
        mRenderManager.setInitComposerNodes(nodes);
    }

    public void updateInitComposerNodes(String key, String value, float intensity) {
        mRenderManager.updateInitComposerNodes(key, value, intensity);
    }

    public void setComposerNodes(String[] nodes) {
        mRenderManager.setComposerNodes(nodes);
    }

    public void updateComposerNodes(String node, String key, float intensity) {
        mRenderManager.updateComposerNodes(node, key, intensity);
    }

    public void setFilterResourcePath(String path) {
        mRenderManager.setFilterResourcePath(path);
    }

    public void updateFilterIntensity(int index, float intensity) {
        mRenderManager.updateFilterIntensity(index, intensity);
    }

    public void setUseGaussianBlur(boolean useGaussianBlur, RenderManager.GaussianBlurCallback callback) {
        mRenderManager.setUseGaussianBlur(useGaussianBlur, callback);
    }

    /** Pushes the lent camera image to the manager's fabby detection. */
    @Override
    public void onBufferAvailable(MPUtils.DetectingBufferInterface dbi) {
        if (mReleased || mInitResult < 0) {
            return;
        }
        dbi.getDetectingBuffer(buffer -> buffer == null || buffer.data == null ? -1
                : mRenderManager.push_yuv(buffer.data, buffer.imageWidth, buffer.imageHeight, mRotation, buffer.timestamp, buffer.textureMatrix));
    }

    @Override
    public void release() {
        if (mReleased) {
            return;
        }
        super.release();
        mRenderManager.release();
    }
}
