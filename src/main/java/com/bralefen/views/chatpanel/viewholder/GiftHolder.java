/*
 * Binds a gift chat message to one row of the chat list. onCreate looks up the badge, text and
 * icon views once, and onSetValues fills them each time the row is bound; it acts only on ChatGift
 * items and leaves the views untouched for any other type. The author's designation card, level,
 * guard mark, noble badge and VIP icon are shown or hidden from the author bean. The text is then
 * built by TypeGiftHelper and the gift icon is loaded. Tapping the text posts the author bean to
 * the default event bus.
 */
package com.bralefen.views.chatpanel.viewholder;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.chat.spannablehelper.TypeGiftHelper;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.views.gradual.CommentTextView;
import com.bralefen.yuewan.level.AppResLocalMgr;
import com.bralefen.yuewan.level.UserLevelViewNew;

public class GiftHolder extends ItemViewHolder<BaseChatText> {

    private UserLevelViewNew mLevelView;
    private CommentTextView mCommentText;
    private SimpleDraweeView mCommentIcon;
    private SimpleDraweeView mDesignCard;
    private ImageView mGuardView;
    private SimpleDraweeView nobilityView;
    private SimpleDraweeView vip_view;
    /**
     * One helper per holder, reused for every item this recycled row is bound to.
     */
    private TypeGiftHelper mTypeGiftHelper = new TypeGiftHelper();

    @Override
    public int getLayoutId() {
        return R.layout.z8;
    }


    /**
     * Builds the text in two passes: the helper first builds the gift span for mCommentText, then
     * applyLeadingMargin takes the same gift and that span, and its return value is what gets
     * displayed.
     */
    private SpannableStringBuilder getChatText(ChatGift chatGift) {
        SpannableStringBuilder chatTextSp = mTypeGiftHelper.buildGiftSpannable(mCommentText, chatGift);
        return mTypeGiftHelper.applyLeadingMargin(chatGift, chatTextSp);
    }

    private void updateCommentText(SpannableStringBuilder commentText) {
        mCommentText.setText(commentText);
    }

    @Override
    public void onCreate(int viewType) {
        // mDesignCard and mLevelView are null-checked before use, but mGuardView, nobilityView,
        // vip_view, mCommentText and mCommentIcon are not, so the layout must contain those ids.
        mLevelView = getView().findViewById(R.id.V6);
        mDesignCard = getView().findViewById(R.id.L6);
        mCommentText = getView().findViewById(R.id.f7);
        mCommentIcon = getView().findViewById(R.id.q8);
        mGuardView = getView().findViewById(R.id.S6);
        nobilityView = getView().findViewById(R.id.vr);
        vip_view = getView().findViewById(R.id.HS);
    }

    @Override
    public void onSetValues(BaseChatText item, PositionInfo pos) {
        if (item instanceof ChatGift) {
            ChatGift chatGift = (ChatGift) item;
            // With no author bean, the card and level views keep whatever the previous item in
            // this recycled row set.
            if (item.mAuthorBean != null) {
                if (mDesignCard != null) {
                    if (item.mAuthorBean.isDesignationCardValid()) {
                        ViewUtils.show(mDesignCard);
                        AppResLocalMgr.getInstance().displayDesignationView(mDesignCard, chatGift.mAuthorBean.designation_card,
                                chatGift.mAuthorBean.designation_card_hash);
                    } else {
                        ViewUtils.hide(mDesignCard);
                    }
                }
                if (null != mLevelView) {
                    mLevelView.setLevel(chatGift.mAuthorBean.level);
                }
            }
            // Both branches set visibility so a reused row never keeps the guard mark of an
            // earlier gift.
            if (chatGift.is_guard) {
                mGuardView.setVisibility(View.VISIBLE);
            } else {
                mGuardView.setVisibility(View.GONE);
            }
            // The noble badge comes from the my_privilege map and depends only on its entries
            // under the keys "1" and "12". If the bean, new_noble or the map is missing, the badge
            // is hidden.
            if (item.mAuthorBean != null && item.mAuthorBean.new_noble != null && item.mAuthorBean.new_noble.my_privilege != null) {
                NewNobleBean.PrivilegeBean bean_level1 = item.mAuthorBean.new_noble.my_privilege.get("1");
                NewNobleBean.PrivilegeBean bean_level12 = item.mAuthorBean.new_noble.my_privilege.get("12");
                // Visibility depends only on the "1" entry having a non-empty icon, even when the
                // "12" branch below loads a drawable.
                if (bean_level1 != null && !TextUtils.isEmpty(bean_level1.icon)) {
                    nobilityView.setVisibility(View.VISIBLE);
                } else {
                    nobilityView.setVisibility(View.GONE);
                }
                // A "12" entry overrides the level set above with 999 and loads the local drawable
                // instead of the "1" icon.
                if (bean_level12 != null) {
                    if (null != mLevelView) {
                        mLevelView.setLevel(999);
                    }
                    FrescoImageLoader.getInstance().loadResourceId(nobilityView, R.drawable.yj);
                } else {
                    // Without a "12" entry, the level is set back to the author's own level, so a
                    // row that showed 999 for an earlier item is corrected.
                    if (null != mLevelView) {
                        mLevelView.setLevel(chatGift.mAuthorBean.level);
                    }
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

            // The span is rebuilt on every bind, so text from a recycled row is always replaced.
            SpannableStringBuilder commentText = getChatText(chatGift);
            updateCommentText(commentText);
            // A new listener on each bind captures this chatGift, replacing the one from the
            // previous item. Unregistered authors (no_reg_user == 1) produce no event.
            mCommentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (chatGift.mAuthorBean != null && chatGift.mAuthorBean.no_reg_user != 1) {
                        EventBusManager.getInstance().getDefaultBus().post(chatGift.mAuthorBean);
                    }
                }
            });
            // Only a null icon hides the view. An empty string still shows it and is passed to the
            // loader.
            if (chatGift.mGiftBean.icon != null) {
                ViewUtils.show(mCommentIcon);
                FrescoImageLoader.getInstance().loadWithDefaults(mCommentIcon, chatGift.mGiftBean.icon);
            } else {
                ViewUtils.hide(mCommentIcon);
            }
        }
    }


}
