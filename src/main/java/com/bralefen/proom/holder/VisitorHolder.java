/*
 * Holder whose event, creation and visitor-entry methods all have empty bodies, so each call does
 * nothing.
 */
package com.bralefen.proom.holder;

import com.bralefen.proom.event.EventData;

public class VisitorHolder extends BaseViewHolder {

    @Override
    public void onProomEvent(int path, EventData data) {

    }

    @Override
    public void onCreate( int layoutId) {

    }

    public void onVisitorEnter() {

    }
}
