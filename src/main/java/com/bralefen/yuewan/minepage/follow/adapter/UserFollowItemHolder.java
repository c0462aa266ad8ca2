/*
 * Binds one user row of a follow or fans list: avatar, name, ID line, age badge, and either a
 * room-jump icon or a follow/chat button. onCreate looks up the views, and onSetValues fills them
 * and sets fresh click listeners for each bound item. Privilege entries "9" and "12" in the user's
 * noble data restyle or mask the row. The isFansPage flag, fixed at construction, decides which
 * button can show, which event name and cache labels are sent, and what the button does.
 */
package com.bralefen.yuewan.minepage.follow.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.CommonJumpData;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.home.bean.BaseJumpData;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderRoomCacheData;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.RoundedImageView;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.message.chat.MessageChatActivity;
import com.bralefen.yuewan.minepage.follow.util.Utils;
import com.bralefen.yuewan.user.UserDetailActivity;

import java.util.HashMap;

public class UserFollowItemHolder extends ItemViewHolder<AuchorBean> {
    private RoundedImageView user_avatar;
    private TextView user_name;
    private ImageView mGoFindTaIv,lhImgView;
    private TextView user_description;
    private TextView user_age;
    private TextView user_follow;

    private LottieAnimationView lottieAnimationView;
    private LinearLayout mLiving;
    private Context context;

    /**
     * Fixed per holder; selects the follow-button behaviour, the tracking event name and the cache
     * labels used below.
     */
    private boolean isFansPage;

    public UserFollowItemHolder(boolean isFansPage) {
        this.isFansPage = isFansPage;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m9;
    }

    @Override
    public void onCreate(int position) {
        // Starts hidden and is shown again only when the item has a beautiful number.
        lhImgView=(ImageView)getView().findViewById(R.id.rr);
        lhImgView.setVisibility(View.GONE);
        mGoFindTaIv = findViewById(R.id.DQ);
        // Kept for the follow button listener, which casts it to Activity.
        context = getContext();
        lottieAnimationView = findViewById(R.id.Ud);
        mLiving = findViewById(R.id.jh);
        user_avatar = getView().findViewById(R.id.tQ);
        user_name = getView().findViewById(R.id.aR);
        user_description = getView().findViewById(R.id.zQ);
        user_age = getView().findViewById(R.id.rQ);
        user_follow = getView().findViewById(R.id.CQ);
    }

    @Override
    public void onSetValues(final AuchorBean item, PositionInfo info) {
        // Set again on every bind so the listener captures the current item. If the privilege map
        // has an entry under "12", the profile is not opened and a toast is shown instead.
        user_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                NewNobleBean new_noble = item.new_noble;
                if (new_noble != null){
                    HashMap<String, NewNobleBean.PrivilegeBean> my_privilege = new_noble.my_privilege;
                    if (my_privilege != null){
                        // Only the presence of this entry matters; its contents are never read.
                        NewNobleBean.PrivilegeBean twelve = my_privilege.get("12");
                        if (twelve != null){
                            ToastUtils.showShortToast(getContext(), "神秘人拒绝你的访问哦~");
                            return;
                        }
                    }
                }
                UserDetailActivity.start(getContext(), item.getUid(), "");
            }
        });

        NewNobleBean new_noble = item.new_noble;
        // Clears any gradient set by an earlier onSetValues call, so an item without privilege "9"
        // is drawn in plain colour.
        user_name.getPaint().setShader(null);
        user_name.setText(item.nickname);
        FrescoImageLoader.getInstance().loadRounded(user_avatar, item.avatar);

        //显示唯一id
        if (!TextUtils.isEmpty(item.beautiful_number) && !TextUtils.equals("0", item.beautiful_number)) {
            // An empty number or "0" falls to the else branch, which shows the uid. Both branches
            // set text, colour, typeface and icon visibility, so no style carries over from a
            // previous item.
            user_description.setText(item.beautiful_number);
            lhImgView.setVisibility(View.VISIBLE);
            user_description.setTextColor(Color.parseColor("#FFFE481E"));
            user_description.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            lhImgView.setVisibility(View.GONE);
            user_description.setText("ID :" + item.uid);
            user_description.setTextColor(Color.parseColor("#999999"));
            user_description.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        //显示年龄
        if (item.age >= 0) {
            // A negative age leaves the text empty; the badge is also hidden below.
            user_age.setText(String.valueOf(item.age));
        } else {
            user_age.setText("");
        }
        if (!TextUtils.isEmpty(item.gender)) {
            // Only "F" and "M" get a gender icon and background (see Utils).
            Utils.setAgeTextState(item.gender, user_age);
        }
        // Shown only with a gender and an age of zero or more. For example, age 0 with gender "F"
        // shows "0", while age -1 hides the badge.
        user_age.setVisibility(TextUtils.isEmpty(item.gender) || item.age < 0 ? View.GONE : View.VISIBLE);

        if (new_noble != null){
            HashMap<String, NewNobleBean.PrivilegeBean> my_privilege = new_noble.my_privilege;
            if (my_privilege != null){
                NewNobleBean.PrivilegeBean nine = my_privilege.get("9");
                NewNobleBean.PrivilegeBean twelve = my_privilege.get("12");
                // The gradient is applied only when "9" is present and "12" is absent, so the
                // masked state never gets the coloured name.
                if (nine != null && twelve == null){
                    int[] colors = new int[]{Color.parseColor("#FFF6A70C"), Color.parseColor("#FFFF7611"), Color.parseColor("#FFFF4B4B")};//分别为开始颜色，中间夜色，结束颜色
                    float[] positions = new float[]{0f, 0.5f, 1f};
                    // The gradient width is estimated as text size times character count. At 40px
                    // with 5 characters it spans 0–200px, and CLAMP keeps the end colour beyond
                    // that.
                    LinearGradient shader = new LinearGradient(0, 0, user_name.getPaint().getTextSize() * user_name.getText().length(), 0f, colors, positions, Shader.TileMode.CLAMP);
                    user_name.getPaint().setShader(shader);
                }
                //拥有神秘人特权
                if (twelve != null){
                    // Runs after the ID and age branches, so it overrides them with a fixed ID,
                    // the grey normal style, and a hidden icon and age badge.
                    user_description.setText("ID :99999999");
                    lhImgView.setVisibility(View.GONE);
                    user_description.setTextColor(Color.parseColor("#999999"));
                    user_description.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    user_age.setVisibility(View.GONE);
                }
            }
        }

        CommonJumpData location_jump_data = item.location_jump_data;
        // Jump data with a non-null map shows the jump icon and hides the follow button on both
        // pages.
        if (location_jump_data != null && location_jump_data.data != null){
            mGoFindTaIv.setVisibility(View.VISIBLE);
            user_follow.setVisibility(View.GONE);
            final BaseJumpData jumpData = new BaseJumpData();
            // Copies the entries into a new map so the jump uses its own BaseJumpData rather than
            // the item's CommonJumpData.
            jumpData.data = new HashMap<>();
            jumpData.type = item.location_jump_data.type;
            for (String key: item.location_jump_data.data.keySet()){
                jumpData.data.put(key, item.location_jump_data.data.get(key));
            }
            mGoFindTaIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), isFansPage ? "pelmevio_fanlist_click_room" : "pelmevio_followlist_click_room");
                    // The room cache entry is written before the jump, labelled by page type.
                    FinderCacheManeger.getInstance().join_room = new FinderRoomCacheData("", isFansPage ? "我的_粉丝" : "我的_关注", "与我相关", "");
                    CommonJumpUtils.getInstance().jump(getContext(), jumpData);
                }
            });
        }else {
            mGoFindTaIv.setVisibility(View.GONE);
            if (isFansPage){
                // On the fans page the button appears only for users who are neither hidden nor
                // already followed back. On the follow page it stays hidden.
                user_follow.setVisibility(item.is_hide || item.followed ? View.GONE : View.VISIBLE);
            }else {
                user_follow.setVisibility(View.GONE);
            }
        }

        // Attached on every bind even when the button is hidden.
        user_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (!UserUtilsLite.hasToken()){
                    // Requires the holder's context to be an Activity, or this cast throws.
                    ActivityJumpCenter.jumpLoginActivity((Activity) context);
                    return;
                }

                if (isFansPage){
                    // The fans page follows the user; the follow page opens a chat with them
                    // instead.
                    UserNetHelper.followLive(item.uid, "0");
                }else {
                    MessageChatActivity.start((Activity) context,item.uid,item.nickname,item.avatar);
                }
            }
        });
    }
}
