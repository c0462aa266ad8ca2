/*
 * List row that shows a text message's content in a tip view, with a formatted time shown only
 * when the element's unusedFlag is set.
 */
package com.bralefen.yuewan.message.chat.text;

import android.view.View;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.imchat.newVersion.baseUtil.MessageUtils;
import com.bralefen.imchat.newVersion.message.TextMessage;
import com.bralefen.imchat.newVersion.message.XMessage;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

public class TipViewHolder extends ItemViewHolder<XMessage> {
    public TextView tip;
    TextView date;

    @Override
    public void onCreate(int position) {
        tip = getView().findViewById(R.id.CL);
        date = getView().findViewById(R.id.k9);
    }

    @Override
    public void onSetValues(XMessage element, PositionInfo info) {
        // The cast assumes every element bound here is a TextMessage; any other XMessage subtype
        // throws ClassCastException.
        TextMessage msg = (TextMessage) element;
        tip.setText(msg.content);
        if (element.unusedFlag){
            date.setVisibility(View.VISIBLE);
            date.setText(MessageUtils.formatChatTime(element.time));
        } else {
            // GONE rather than INVISIBLE, so rows without a time reserve no space for it.
            date.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.D6;
    }
}
