/*
 * Binds a member-join message (ChatJoinQuit) to a chat row whose text has clickable parts.
 * onSetValues stores the adapter position on the item and sets the noble and VIP badges. Level and
 * designation card are delegated to ChatPanelHolderUtils.bindUserBadges. The join text is built by
 * TypeMemberJoinHelper, decorated, and bound with two spans: UserProfileClickableSpan for the
 * author and WelcomeClickableSpan, which posts a WelcomeEvent. WelcomeTouchListener passes touches
 * on the text to TouchUtils, limited to those two span classes.
 */
package com.bralefen.views.chatpanel.viewholder;

import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatJoinQuit;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.chat.spannablehelper.ChatPanelHolderUtils;
import com.bralefen.push.chat.spannablehelper.TypeMemberJoinHelper;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.views.gradual.CommentTextView;
import com.bralefen.yuewan.level.UserLevelViewNew;

public class MemberJoinHolder extends ItemViewHolder<BaseChatText> {

    private UserLevelViewNew mLevelView;
    private SimpleDraweeView mDesignCard;
    private CommentTextView mCommentText;
    private TypeMemberJoinHelper memberJoinHelper = new TypeMemberJoinHelper();
    private SimpleDraweeView nobilityView;
    private SimpleDraweeView vip_view;

    @Override
    public int getLayoutId() {
        return R.layout.y8;
    }

    /**
     * The cast assumes a ChatJoinQuit. The one call in this class runs only after the instanceof
     * check in onSetValues.
     */
    private SpannableStringBuilder getChatText(@NonNull BaseChatText chatBase) {
        return memberJoinHelper.buildJoinMessage((ChatJoinQuit) chatBase);
    }

    @Override
    public void onCreate(int viewType) {
        mLevelView = getView().findViewById(R.id.V6);
        mDesignCard = getView().findViewById(R.id.L6);
        mCommentText = getView().findViewById(R.id.K6);
        nobilityView = getView().findViewById(R.id.vr);
        vip_view = getView().findViewById(R.id.HS);
    }

    @Override
    public void onSetValues(BaseChatText item, PositionInfo pos) {
        if (item instanceof ChatJoinQuit) {
            ChatJoinQuit chatJoinQuit = (ChatJoinQuit) item;
            // The position is written onto the data item itself. When pos is null, the value from
            // an earlier bind stays on the item.
            if (pos != null) {
                chatJoinQuit.pos = pos.getPosition();
            }
            // Same "1"/"12" privilege logic as for gifts, but the level view is not touched here.
            // bindUserBadges sets it below.
            if (item.mAuthorBean != null && item.mAuthorBean.new_noble != null && item.mAuthorBean.new_noble.my_privilege != null) {
                NewNobleBean.PrivilegeBean bean_level1 = item.mAuthorBean.new_noble.my_privilege.get("1");
                NewNobleBean.PrivilegeBean bean_level12 = item.mAuthorBean.new_noble.my_privilege.get("12");
                if (bean_level1 != null && !TextUtils.isEmpty(bean_level1.icon)) {
                    nobilityView.setVisibility(View.VISIBLE);
                } else {
                    nobilityView.setVisibility(View.GONE);
                }
                if (bean_level12 != null) {
                    FrescoImageLoader.getInstance().loadResourceId(nobilityView, R.drawable.yj);
                } else {
                    //加载正常的聊天贵族标
                    if (bean_level1 != null && !TextUtils.isEmpty(bean_level1.icon)) {
                        FrescoImageLoader.getInstance().loadWithDefaults(nobilityView, bean_level1.icon);
                    }

                }

            } else {
                nobilityView.setVisibility(View.GONE);
            }
            if (item.mAuthorBean != null && !TextUtils.isEmpty(item.mAuthorBean.vip_icon)) {
                FrescoImageLoader.getInstance().loadWithDefaults(vip_view, item.mAuthorBean.vip_icon);
                vip_view.setVisibility(View.VISIBLE);
            } else {
                vip_view.setVisibility(View.GONE);
            }
            ChatPanelHolderUtils.bindUserBadges(mLevelView, mDesignCard, chatJoinQuit);

            // The helper's raw join text is passed through decorateChatText before being bound.
            SpannableStringBuilder commentText = ChatPanelHolderUtils.decorateChatText(chatJoinQuit, getChatText(chatJoinQuit));
            // Both spans are created on every bind, so clicks always refer to this item's author
            // and message. isAuthorLinking is handed to the binder unchanged.
            ChatPanelHolderUtils.bindClickableText(mCommentText, chatJoinQuit,
                    commentText, chatJoinQuit.isAuthorLinking, new UserProfileClickableSpan(chatJoinQuit.mAuthorBean, chatJoinQuit.no_reg_user), new WelcomeClickableSpan(chatJoinQuit));
            // Each bind installs a fresh listener, so the stored touch-down time starts at 0 for
            // every item.
            mCommentText.setOnTouchListener(new WelcomeTouchListener());

        }
    }

    /**
     * Holds the touch-down time between touch events. TouchUtils reports a new time through
     * updateTouchDownTime, and the stored value is passed back on the next event. onTouch returns
     * whether TouchUtils treated the event as a click on one of the two span classes.
     */
    public static class WelcomeTouchListener implements View.OnTouchListener {

        private long startTime = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            boolean isLinkClick = TouchUtils.onTouch(v, startTime, event, new TouchUtils.Listener() {
                @Override
                public void updateTouchDownTime(long touchDownTime) {
                    startTime = touchDownTime;
                }
            }, new Class[]{UserProfileClickableSpan.class, WelcomeClickableSpan.class});
            return isLinkClick;
        }
    }

    /**
     * Clicking marks the message as touched and posts a WelcomeEvent carrying it to the default
     * event bus.
     */
    public static class WelcomeClickableSpan extends ClickableSpan {
        private ChatJoinQuit chatMsg;

        public WelcomeClickableSpan(ChatJoinQuit chatMsg) {
            this.chatMsg = chatMsg;
        }

        @Override
        public void onClick(@NonNull View widget) {
            chatMsg.isTouched = true;
            if (chatMsg != null) {
                EventBusManager.getInstance().getDefaultBus().post(new WelcomeEvent(chatMsg));
            }
        }


        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // The link colour from super is kept and only the underline is removed.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Event object for default-bus subscribers; it carries the clicked join message as is.
     */
    public static class WelcomeEvent {
        public ChatJoinQuit chatMsg;

        public WelcomeEvent(ChatJoinQuit chatMsg) {
            this.chatMsg = chatMsg;
        }
    }
}
