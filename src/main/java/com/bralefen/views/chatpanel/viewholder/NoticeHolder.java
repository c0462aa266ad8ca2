/*
 * Binds a notice row: a single text view whose span depends on the item's type. Taps are forwarded
 * to the ChatItemListener that getListener() returns. The text is drawn bold when a ChatNotice
 * reports needHighLight.
 */
package com.bralefen.views.chatpanel.viewholder;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatNotice;
import com.bralefen.proom.holder.ChatPanelHolder;
import com.bralefen.push.chat.spannablehelper.TypeLocalHelper;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.views.gradual.CommentTextView;

public class NoticeHolder extends ItemViewHolder<BaseChatText> {
    private CommentTextView mCommentText;
    private ChatPanelHolder.ChatItemListener itemListener;
    private TypeLocalHelper mTypeLocalHelper = new TypeLocalHelper();
    /**
     * Latest bound item; the click listener reads it when tapped, so the click always reports the
     * row's current data.
     */
    private BaseChatText mCurData;

    private SpannableStringBuilder getChatText(BaseChatText chatBase) {
        return mTypeLocalHelper.buildChatTextSpan(chatBase);
    }

    @Override
    public int getLayoutId() {
        return R.layout.A8;
    }

    @Override
    public void onCreate(int viewType) {
        mCommentText = getView().findViewById(R.id.K6);
    }

    @Override
    public void onSetValues(BaseChatText item, PositionInfo pos) {
        mCurData = item;
        // getListener() must return a ChatItemListener or null, otherwise this cast throws
        // ClassCastException.
        itemListener = (ChatPanelHolder.ChatItemListener) getListener();
        // Type 240 uses buildNoticeSpan; every other type uses the generic buildChatTextSpan.
        if (item.type == 240) {
            mCommentText.setText(mTypeLocalHelper.buildNoticeSpan(item));
        } else {
            mCommentText.setText(getChatText(item));
        }
        mCommentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (itemListener != null) {
                    itemListener.onItemClick(mCurData);
                }
            }
        });
        // The typeface is set in both branches so a reused row never keeps bold text from an
        // earlier notice.
        if (item instanceof ChatNotice && ((ChatNotice) item).needHighLight()) {
            mCommentText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            mCommentText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }
}
