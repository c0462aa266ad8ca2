/*
 * Renders one NotifyMessage row with a date, an optional title and the content. onCreate looks up
 * the three text views in the getLayoutId layout, and onSetValues fills them for each bound
 * message.
 */
package com.bralefen.yuewan.message.notify.list;

import android.text.TextUtils;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.imchat.newVersion.baseUtil.MessageUtils;
import com.bralefen.imchat.newVersion.message.NotifyMessage;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

public class NotifyMessageHolder extends ItemViewHolder<NotifyMessage> {

    TextView date;
    TextView message_title_tv;
    TextView message_content_tv;
    protected int position;

    @Override
    public void onCreate(int type) {
        date = getView().findViewById(R.id.Xq);
        message_title_tv = getView().findViewById(R.id.cr);
        message_content_tv = getView().findViewById(R.id.Wq);
    }

    @Override
    public int getLayoutId() {
        return R.layout.N9;
    }

    @Override
    public void onSetValues(NotifyMessage info, PositionInfo positionInfo) {
        // The position is stored, and the formatted mTime and the content are always filled in.
        // The title is assigned before its visibility is decided, so a recycled row never keeps an
        // earlier message's title.
        this.position = positionInfo.getPosition();
        date.setText(MessageUtils.formatChatTime(info.mTime));
        message_content_tv.setText(info.content);
        message_title_tv.setText(info.title);

        // the title row is only shown when there is a title
        if (!TextUtils.isEmpty(info.title)) {
            ViewUtils.show(message_title_tv);
        } else {
            ViewUtils.hide(message_title_tv);
        }
    }
}
