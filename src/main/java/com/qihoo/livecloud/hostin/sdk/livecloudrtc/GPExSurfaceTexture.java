/*
 * Wraps a WebRTC texture helper whose SurfaceTexture is exposed for drawing, and forwards each
 * frame it delivers to the manager along with crop offsets and sizes. The constructor fixes all
 * geometry once. It classifies the aspect of its two size arguments, picks a 1280-wide preview
 * size from that class, then derives render and output sizes from the orientation and the
 * manager's output size. After forwarding, every frame is handed back to the helper, and release
 * stops delivery and disposes it.
 */
package com.qihoo.livecloud.hostin.sdk.livecloudrtc;

import android.graphics.SurfaceTexture;

import org.webrtc.SurfaceTextureHelper;

public class GPExSurfaceTexture implements SurfaceTextureHelper.OnTextureFrameAvailableListener, GPReleaseAble {

    /**
     * A ratio that matches none of these classes, such as 2.0, is classed as 16:9.
     */
    private final static int SIXTEEN_BY_NINE_TYPE = 0;
    private final static int ONE_BY_ONE_TYPE = 1;
    private final static int FOUR_BY_THREE_TYPE = 2;

    private int offSetX = 0;//左右
    private int offSetY = 0;//上下
    private int outputWidth = 0;//编码宽
    private int outputHeight = 0;//编码高
    private int renderWidth = 0;//显示宽
    private int renderHeight = 0;//显示高
    private int orientation;
    private int inputType = SIXTEEN_BY_NINE_TYPE;//0, 1, 2--16:9, 1:1, 4:3
    private int outputType = SIXTEEN_BY_NINE_TYPE;//0, 1, 2--16:9, 1:1, 4:3

    private SurfaceTextureHelper textureHelper;
    private GPWebRtcManager rtcManager;

    private float intputRatio;
    private int previewWidth;
    private int previewHeight;

    public GPExSurfaceTexture(GPWebRtcManager rtcManager, int render_width, int renderWidth, int orientation) {
        this.rtcManager = rtcManager;

        textureHelper = SurfaceTextureHelper.create("GPExSurfaceTexture",
                rtcManager.getEGLContext().getEglBaseContext());
        textureHelper.startListening(this);
        this.orientation = orientation;

        // The ratio is long side over short side, floored to one decimal, in either argument
        // order: 1920 and 1080 give 1.7, and 1440 and 1080 give 1.3. GPTools.equals matches exact
        // values only, and 17f/10f and 13f/10f equal those floored results.
        intputRatio = GPTools.getRatio(Math.max(render_width, renderWidth), Math.min(render_width, renderWidth));
        if (GPTools.equals(intputRatio, 1)) {
            inputType = ONE_BY_ONE_TYPE;
        } else if (GPTools.equals(intputRatio, 17f / 10f)) {
            inputType = SIXTEEN_BY_NINE_TYPE;
        } else if (GPTools.equals(intputRatio, 13f / 10f)) {
            inputType = FOUR_BY_THREE_TYPE;
        } else {
            inputType = SIXTEEN_BY_NINE_TYPE;
        }

        // Only 4:3 gets 1280x960; 1:1 and 16:9 share 1280x720.
        if (inputType == FOUR_BY_THREE_TYPE) {
            previewWidth = 1280;
            previewHeight = 960;
        } else {
            previewWidth = 1280;
            previewHeight = 720;
        }

        initOutputSize();
    }

    private void initOffset(boolean isSameType) {
        if (isSameType) {
            offSetX = 0;
            offSetY = 0;
            GPLog.GPLOG(GPExSurfaceTexture.class, "Offsetx = " + offSetX
                    + ", Offsety = " + offSetY);
        } else {
            // Centre crop: render 1280x720 with output 640x480 gives offsets 320 and 120. An
            // output side larger than the matching render side gives a negative offset.
            if (outputWidth > outputHeight) {
                offSetX = (Math.max(renderWidth, renderHeight) - outputWidth) / 2;
                offSetY = (Math.min(renderWidth, renderHeight) - outputHeight) / 2;
            } else {
                offSetX = (Math.min(renderWidth, renderHeight) - outputWidth) / 2;
                offSetY = (Math.max(renderWidth, renderHeight) - outputHeight) / 2;
            }

            GPLog.GPLOG(GPExSurfaceTexture.class, "Offsetx = " + offSetX
                    + ", Offsety = " + offSetY);
        }
    }

    private void initOutputSize() {
        // Any orientation other than 0, 90, 180 or 270 leaves the render and output sizes at zero,
        // since this runs only from the constructor.
        switch (orientation) {
            case 0:
            case 180:
                renderWidth = previewWidth;
                renderHeight = previewHeight;
                outputWidth = rtcManager.getOutputWidth();
                outputHeight = rtcManager.getOutputHeight();
                break;
            case 90:
            case 270:
                renderWidth = previewHeight;
                renderHeight = previewWidth;
                outputWidth = rtcManager.getOutputWidth();
                outputHeight = rtcManager.getOutputHeight();
                break;
        }

        float outputRatio = GPTools.getRatio(outputWidth, outputHeight);

        if (GPTools.equals(outputRatio, 1)) {
            outputType = ONE_BY_ONE_TYPE;
        } else if (GPTools.equals(outputRatio, 17f / 10f)) {
            outputType = SIXTEEN_BY_NINE_TYPE;
        } else if (GPTools.equals(outputRatio, 13f / 10f)) {
            outputType = FOUR_BY_THREE_TYPE;
        } else {
            outputType = SIXTEEN_BY_NINE_TYPE;
        }

        initOffset(outputType == inputType);
    }

    public SurfaceTexture getSurfaceTexture() {
        return textureHelper.getSurfaceTexture();
    }

    @Override
    public void onTextureFrameAvailable(int i, float[] floats, long l) {
        // The timestamp is the wall clock in milliseconds at delivery, not the helper's timestamp
        // argument.
        rtcManager.onTextureFrame(i, floats, System.currentTimeMillis(),
                offSetX, offSetY,
                outputWidth, outputHeight,
                renderWidth, renderHeight,
                orientation);
        // Returning the frame lets the helper deliver the next one; the null check skips this
        // after release.
        if (textureHelper != null) {
            textureHelper.returnTextureFrame();
        }
    }

    @Override
    public void release() {
        textureHelper.stopListening();
        textureHelper.dispose();
        textureHelper = null;
    }

}
