/*
 * Row holder for a text tip and a button; it finds both views once in onCreate and binds nothing
 * from its String model.
 */
package com.bralefen.yuewan.live;

import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

public class LiveEnterHolder extends ItemViewHolder<String> {
    private TextView live_enter_tip;
    private TextView live_enter_btn;
    private String targetUid = "";

    @Override
    public void onCreate(int position) {
        live_enter_tip = getView().findViewById(R.id.jo);
        live_enter_btn = getView().findViewById(R.id.ho);
    }

    /**
     * The tip text of the row, for the pages opened from the same screen.
     */
    public String getLiveTip() {
        // Reads the text currently shown, so onCreate must have run first.
        return live_enter_tip.getText().toString();
    }

    @Override
    public void onSetValues(String model, PositionInfo positionInfo) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.H8;
    }
}
