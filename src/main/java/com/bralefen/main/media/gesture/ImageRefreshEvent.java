package com.bralefen.main.media.gesture;

/**
 * Payload for notifyItemChanged on an image page: finishPage makes the page finish the
 * activity, skipBind keeps its current content.
 */
public class ImageRefreshEvent {
    public boolean finishPage;
    public boolean skipBind;
}
