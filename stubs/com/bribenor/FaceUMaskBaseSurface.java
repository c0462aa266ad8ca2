// Stand-in for the app's native video/effects engine (com.bribenor.FaceUMaskBaseSurface): a face
// mask read from an effect folder. The mask engine is native and absent: init checks the folder
// and then reports that no effect engine is available.
package com.bribenor;

import java.io.File;

public class FaceUMaskBaseSurface extends FaceUBaseSurface {
    /** -1 for a missing folder or bad size; ERROR_NO_EFFECT_ENGINE otherwise. */
    public int init(String path, FaceUBaseSurfaceListener listener, int width, int height) {
        if (path == null || !new File(path).isDirectory() || width <= 0 || height <= 0) {
            return -1;
        }
        return ERROR_NO_EFFECT_ENGINE;
    }
}
