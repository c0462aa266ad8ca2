// Stand-in for the app's native beauty/effects renderer (com.alberen.utils.RenderDetailCb): what the
// effect graph asks of its owner while drawing.
package com.alberen.utils;

import com.Fabby.FabbyManager;

public interface RenderDetailCb {
    /** The latest body-segmentation mask, or null. */
    FabbyManager.FabbyMask onDetectFabby();

    /** A camera frame reached the graph's input texture. */
    void onFrameAvaiable();

    void onUpdateTexImage(float[] mtx);
}
