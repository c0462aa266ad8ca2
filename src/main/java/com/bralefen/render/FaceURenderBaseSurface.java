package com.bralefen.render;

import com.bribenor.FaceUBaseSurface;

import java.io.File;

/**
 * A face effect (FaceU package folder) drawn over the faces the camera finds, played repeatTimes
 * times. The effect engine behind FaceUBaseSurface plays the package.
 */
public class FaceURenderBaseSurface extends FaceUBaseSurface {

    /**
     * @param path        the effect package folder
     * @param repeatTimes how many times the effect plays
     * @param listener    state changes and the face data the effect asks for
     * @param flag1       option handed to the effect engine
     * @param flag2       option handed to the effect engine
     * @param flag3       option handed to the effect engine
     * @return -1 when the folder is missing, otherwise the effect engine's result
     *         (ERROR_NO_EFFECT_ENGINE where there is none)
     */
    public int init(String path, int repeatTimes, FaceUBaseSurfaceListener listener, boolean flag1, boolean flag2, boolean flag3) {
        if (path == null || !new File(path).isDirectory()) {
            return -1;
        }
        return ERROR_NO_EFFECT_ENGINE;
    }
}
