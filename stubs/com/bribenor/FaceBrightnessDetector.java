// Stand-in for the app's native video/effects engine (com.bribenor.FaceBrightnessDetector): a
// surface that measures the brightness of the face area drawn onto it. Measuring needs the GL
// read-back of the native engine, which is absent: no brightness is reported.
package com.bribenor;

public class FaceBrightnessDetector extends FramebufferBaseSurface {
    public interface FaceBrightnessListener {
        /** Brightness 0..1. */
        void onFaceBrightness(float brightness);
    }

    /** The node that draws a source's face area into the detector. */
    public static class GetFaceBrightnessBaseRender extends BaseRender {
        protected final BaseGLUtils.TextureType mTextureType;
        protected final int mFrameStride;
        protected final int mMaxFaces;
        protected final FaceUBaseSurface.FaceUBaseSurfaceListener mListener;

        public GetFaceBrightnessBaseRender(BaseGLUtils.TextureType textureType, int frameStride, int maxFaces, FaceUBaseSurface.FaceUBaseSurfaceListener listener) {
            mTextureType = textureType;
            mFrameStride = frameStride;
            mMaxFaces = maxFaces;
            mListener = listener;
        }
    }

    protected final boolean mUseGpu;
    protected FaceBrightnessListener mListener;

    public FaceBrightnessDetector(boolean useGpu, FaceBrightnessListener listener) {
        mUseGpu = useGpu;
        mListener = listener;
    }

    @Override
    public void release() {
        mListener = null;
        super.release();
    }
}
