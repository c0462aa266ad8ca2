// Stand-in for the app's native beauty/effects renderer (com.alberen.utils.FabbyDetectCb): start and
// end of a body-segmentation pass.
package com.alberen.utils;

public interface FabbyDetectCb {
    void onFabbyDetectBegin(long detectCode);

    void onFabbyDetectEnd();
}
