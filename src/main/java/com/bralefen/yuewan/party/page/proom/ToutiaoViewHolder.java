/*
 * Renders a single headline card: a user's avatar, name, live indicator and message, or a fixed
 * empty-state text when there is no headline. onCreate looks up the child views once, and only
 * then can updateHeadUserInfo fill them from a HeadlineBean and attach a click handler. A click
 * opens a live room or a generic jump target when the headline user is linking and has jump data.
 * Otherwise it opens the group chat with the type stored by setType.
 */
package com.bralefen.yuewan.party.page.proom;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.RoundedImageView;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.bean.HeadLineInfoBean;
import com.bralefen.yuewan.message.chat.group.GroupChatActivity;

public class ToutiaoViewHolder extends ItemViewHolder {
    /**
     * Passed to GroupChatActivity on click; it stays 0 until setType is called.
     */
    private int mFromType;
    private FrameLayout mHeadLayout;
    private LinearLayout mToutiaoRootLayout;
    private RoundedImageView mUserAvatar;
    private TextView mUserDesc;
    private ImageView mUserLiveState;
    private TextView mUserName;

    @Override
    public void onCreate(int i) {
        this.mToutiaoRootLayout = getView().findViewById(R.id.wL);
        this.mUserAvatar = getView().findViewById(R.id.yL);
        this.mUserName = getView().findViewById(R.id.BL);
        this.mUserDesc = getView().findViewById(R.id.zL);
        this.mUserLiveState = getView().findViewById(R.id.AL);
        this.mHeadLayout = getView().findViewById(R.id.rL);
        // Fake bold makes the name heavier through the paint itself, without switching typeface.
        this.mUserName.getPaint().setFakeBoldText(true);
    }

    @Override
    public void onSetValues(Object obj, PositionInfo positionInfo) {
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    public void setType(int i) {
        this.mFromType = i;
    }

    public void updateHeadUserInfo(final HeadLineInfoBean.HeadlineBean headlineBean) {
        // A uid of "0" is handled the same as a missing bean: the card falls back to the empty
        // state and returns before any image load or listener setup. A listener set by an earlier
        // call stays attached; only the clickable flag is turned off.
        if (headlineBean == null || TextUtils.equals(headlineBean.getUid(), "0")) {
            this.mUserName.setVisibility(View.GONE);
            this.mUserLiveState.setVisibility(View.GONE);
            ViewUtils.hideView(this.mUserAvatar);
            this.mToutiaoRootLayout.setClickable(false);
            this.mUserDesc.setText("当前暂无头条\n赶快来抢占吧");
            this.mUserDesc.setPadding(0, DisplayUtils.dip2px(9.0f), 0, 0);
            this.mUserDesc.setTextColor(getContext().getResources().getColor(R.color.G0));
            return;
        }
        ViewUtils.showView(this.mUserAvatar);
        FrescoImageLoader.getInstance().loadImage(this.mUserAvatar, headlineBean.getAvatar());
        // The live indicator follows isIs_linking, the same flag that later decides which click
        // handler is attached.
        this.mUserLiveState.setVisibility(headlineBean.isIs_linking() ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(headlineBean.getNickname())) {
            this.mUserName.setText(headlineBean.getNickname());
            this.mUserName.setVisibility(View.VISIBLE);
        } else {
            this.mUserName.setVisibility(View.GONE);
        }
        // Both branches set padding and color explicitly. This stops an earlier call's empty-state
        // styling (extra top padding, the empty-state color) from lingering on a card that now has
        // content, and the reverse.
        if (!TextUtils.isEmpty(headlineBean.getContent())) {
            this.mUserDesc.setText(headlineBean.getContent());
            this.mUserDesc.setPadding(0, DisplayUtils.dip2px(0.0f), 0, 0);
            this.mUserDesc.setTextColor(getContext().getResources().getColor(R.color.P6));
        } else {
            this.mUserDesc.setPadding(0, DisplayUtils.dip2px(9.0f), 0, 0);
            this.mUserDesc.setTextColor(getContext().getResources().getColor(R.color.G0));
            this.mUserDesc.setText("当前暂无头条\n赶快来抢占吧");
        }
        this.mToutiaoRootLayout.setClickable(true);
        // Linking users with jump data get the jump handler; everyone else, including linking
        // users without jump data, opens the group chat.
        if (headlineBean.isIs_linking() && headlineBean.getJump_data() != null) {
            this.mToutiaoRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Jump data is checked again at click time. Only a "live" type with a non-null
                    // data map goes straight to the live room, using its "liveid" entry, and logs
                    // a click event. Anything else is handed to CommonJumpUtils with the raw jump
                    // data.
                    if (headlineBean.getJump_data() != null && headlineBean.getJump_data().data != null && TextUtils.equals("live", headlineBean.getJump_data().type)) {
                        String liveId = headlineBean.getJump_data().data.get("liveid");
                        String nickname = headlineBean.getNickname();
                        ActivityJumpCenter.startLiveActivity(ToutiaoViewHolder.this.getContext(), liveId, "headline", nickname);
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_publicChat_headline_click_room");
                        return;
                    }
                    CommonJumpUtils.getInstance().jump(ToutiaoViewHolder.this.getContext(), headlineBean.getJump_data());
                }
            });
        } else {
            this.mToutiaoRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventAgentWrapper.onEvent(BaseApplication.getContext(), "pelmevio_publicChat_in");
                    // The context is cast to Activity, so this holder must be created inside an
                    // Activity.
                    GroupChatActivity.start((Activity) ToutiaoViewHolder.this.getContext(), ToutiaoViewHolder.this.mFromType, headlineBean);
                }
            });
        }
    }
}
