/*
 * Shows one line of text built by TypeLocalHelper.buildChatTextSpan, with no badges or click
 * handling.
 */
package com.bralefen.views.chatpanel.viewholder;

import android.text.SpannableStringBuilder;

import com.bralefen.R;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.push.chat.spannablehelper.TypeLocalHelper;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.views.gradual.CommentTextView;

public class PeopleUpHolder extends ItemViewHolder<BaseChatText> {
    private CommentTextView mCommentText;
    private TypeLocalHelper mTypeLocalHelper = new TypeLocalHelper();

    private SpannableStringBuilder getChatText(BaseChatText chatBase) {
        return mTypeLocalHelper.buildChatTextSpan(chatBase);
    }

    @Override
    public int getLayoutId() {
        return R.layout.B8;
    }

    @Override
    public void onCreate(int viewType) {
        mCommentText = getView().findViewById(R.id.K6);
    }

    @Override
    public void onSetValues(BaseChatText item, PositionInfo pos) {
        // Every item is passed to the helper with no type check, and pos is ignored.
        mCommentText.setText(getChatText(item));
    }
}
