/*
 * Pushes the live feed's needbind, forced, isopen and isshow flags into the shared BindMobileMgr
 * instance, once on create and again on room event 1.
 */
package com.bralefen.proom.holder;

import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.proom.event.EventData;
import com.bralefen.user.bind.BindMobileMgr;

public class BindMobileHolder extends BaseViewHolder {


    @Override
    public void onProomEvent(int type, EventData data) {
        if (type == 1){
            syncBindState();
        }
    }

    @Override
    public void onCreate(int index) {
        syncBindState();
    }

    /**
     * Does nothing when the feed is absent, but the room data itself must already be set.
     */
    private void syncBindState() {
        BaseFocusFeed liveFeed = getProomData2().liveFeed;
        if (liveFeed != null) {
            BindMobileMgr manager = BindMobileMgr.Companion.getInstance();
            manager.setState(liveFeed.needbind, liveFeed.forced, liveFeed.isopen, liveFeed.isshow);
        }
    }
}
