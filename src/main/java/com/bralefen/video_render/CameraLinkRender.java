package com.bralefen.video_render;

import android.app.Activity;

/**
 * The camera of a guest in a link session: the plain camera preview of CameraSoftRender, set up
 * the way VideoRenderItemContainer sets up its camera items.
 */
class CameraLinkRender extends CameraSoftRender {

    public void setActivity(Activity activity) {
        setContext(activity);
    }

    public void setCallback(IVideoRenderItemCallback callback) {
        setRenderItemCallback(callback);
    }
}
