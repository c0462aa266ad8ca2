// Stand-in for the app's native video/effects engine (com.bribenor.MediaBaseSurface): a source fed
// by a media decoder, telling a listener about each new frame.
package com.bribenor;

import android.graphics.SurfaceTexture;

public class MediaBaseSurface extends SourceBaseSurface {
    public interface FrameAvailableListener {
        void onFrameAvailable(SurfaceTexture surfaceTexture);
    }

    protected FrameAvailableListener mFrameAvailableListener;
}
