/*
 * Binds a user profile header: it shows counts, avatar, seat image, nickname, ID, age and gender
 * badge, level, title card and privilege icons from one AuchorBean. onCreate looks up every view
 * and wires the click handlers. It also wires a one-time layout callback that reports the
 * nickname's window Y to the listener. updateData fills the views, so it must run after onCreate.
 * The String entity passed to onSetValues is ignored.
 */
package com.bralefen.yuewan.user;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.level.AppResLocalMgr;
import com.bralefen.yuewan.level.UserLevelViewNew;
import com.pelmevio.shengjian.view.ShenjianPlayItemView;

import java.util.HashMap;

public class UserDetailHeaderHolder extends ItemViewHolder<String> {

    private SimpleDraweeView user_seat_box;    //新的座驾
    private SimpleDraweeView user_avatar;      //头像

    private TextView mFans;                    //粉丝数
    private TextView mFollow;                  //关注数
    private TextView mAgeTv;
    private TextView user_name_tv;             //昵称
    private TextView user_id_tv;               //ID
    private TextView ipAttribution;            //ip归属
    private SimpleDraweeView guardView;
    private SimpleDraweeView nobilityView;
    private SimpleDraweeView mVipLevel;
    private UserLevelViewNew user_level_view;
    private View user_info_layout;
    private AuchorBean mData;
    private boolean isSelf;
    /**
     * Receives the nickname's Y position once. It must be set before the first layout pass, or
     * that value is never delivered.
     */
    private OnUserDetailListener onUserDetailListener;
    private ImageView lhImgView;  //靓号图片

    /**
     * Looks up all views. Every field used by updateData is assigned here, so calling updateData
     * earlier would hit null views.
     */
    @Override
    public void onCreate(int position) {
        ipAttribution = getView().findViewById(R.id.Kj);
        lhImgView = getView().findViewById(R.id.rr);
        // Stays hidden until updateData finds a usable special number.
        lhImgView.setVisibility(View.GONE);
        mFans = getView().findViewById(R.id.LQ);
        mFollow = getView().findViewById(R.id.MQ);
        mShenjianPlayItemView = getView().findViewById(R.id.NH);
        mAgeTv = getView().findViewById(R.id.Uw);
        mUserIdTv = getView().findViewById(R.id.Mr);
        mPaste = getView().findViewById(R.id.Pr);
        mVipLevel = getView().findViewById(R.id.DS);
        // Copies the special number unless it is empty or "0", otherwise the uid. Before
        // updateData has stored data, mData is null and a tap copies nothing.
        mPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (mData != null) {
                    if (mData != null && !TextUtils.isEmpty(mData.beautiful_number)
                            && !TextUtils.equals("0", mData.beautiful_number)) {
                        UserUtils.copyToClipboard(mData.beautiful_number, "复制成功");
                    } else if (mData != null && !TextUtils.isEmpty(mData.getUid())) {
                        UserUtils.copyToClipboard(mData.getUid(), "复制成功");
                    }
                }
            }
        });
        nobilityView = getView().findViewById(R.id.vr);
        guardView = getView().findViewById(R.id.pr);

        user_name_tv = getView().findViewById(R.id.bR);
        ViewTreeObserver vto = user_name_tv.getViewTreeObserver();
        // After the first layout, reads the nickname's top edge in window coordinates (pos[1]) and
        // passes it to the listener. The callback then removes itself, so later relayouts do not
        // report again.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int pos[] = new int[2];
                user_name_tv.getLocationInWindow(pos);
                if (onUserDetailListener != null) {
                    onUserDetailListener.getY(pos[1]);
                }
                user_name_tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        user_avatar = getView().findViewById(R.id.tQ);

        user_seat_box = getView().findViewById(R.id.dG);

        user_level_view = getView().findViewById(R.id.TQ);
        user_info_layout = getView().findViewById(R.id.PQ);
        designation_card = getView().findViewById(R.id.H9);
        // Attaching a listener makes this layout clickable, so taps on it are tracked and do not
        // fall through to views beneath it.
        user_info_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
            }
        });
    }

    public void setListener(OnUserDetailListener onUserDetailListener) {
        this.onUserDetailListener = onUserDetailListener;
    }

    public void updateControlBtn(boolean isSelf) {
        this.isSelf = isSelf;
    }

    /**
     * Assigned in onCreate, so it is null before that runs.
     */
    public ShenjianPlayItemView mShenjianPlayItemView = null;  //神剪手视频

    @Override
    public int getLayoutId() {
        return R.layout.Dc;
    }


    /**
     * Left empty because content arrives through updateData instead of the adapter entity.
     */
    @Override
    public void onSetValues(String entity, PositionInfo positionInfo) {

    }

    /**
     * data must be non-null. Most views are reset on every branch, so a reused holder drops the
     * previous user's state. The IP view is the exception: it keeps its old text when the new ip
     * is empty.
     */
    public void updateData(AuchorBean data) {
        mData = data;
        mFans.setText(String.format("%s", NumberUtils.formatCount(data.followers)));
        mFollow.setText(String.format("%s", NumberUtils.formatCount(data.followings)));
        FrescoImageLoader.getInstance().loadRounded(user_avatar, data.avatar_l);

        FrescoImageLoader.getInstance().loadWithDefaults(user_seat_box, data.new_seat_box_url);
        user_name_tv.setText(data.nickname);
        // Uses the same rule as the copy handler, where "0" counts as no special number. A value
        // of "0" falls to the uid branch with its grey text and leading icon.
        if (!TextUtils.isEmpty(data.beautiful_number) && !TextUtils.equals("0", data.beautiful_number)) {
            mUserIdTv.setText(data.beautiful_number);
            lhImgView.setVisibility(View.VISIBLE);
            mUserIdTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mUserIdTv.setTextColor(Color.parseColor("#FFFE481E"));
            mUserIdTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            lhImgView.setVisibility(View.GONE);
            // mData is the same object as data, assigned at the top of this method.
            mUserIdTv.setText(mData.getUid());
            mUserIdTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dj, 0, 0, 0);
            mUserIdTv.setTextColor(Color.parseColor("#999999"));
            mUserIdTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        if (!TextUtils.isEmpty(data.ip)) {
            ipAttribution.setText(data.ip);
        }

        // Any non-empty gender first gets the default badge background and icon, and "F" then
        // replaces both. In either case an age under 18 shows empty text, so age 17 gives "" while
        // 18 gives "18".
        if (!TextUtils.isEmpty(data.gender)) {
            mAgeTv.setBackgroundResource(R.drawable.ny);
            mAgeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Ei, 0, 0,
                    0);
            if (TextUtils.equals(data.gender, "F")) {
                mAgeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hl, 0, 0,
                        0);
                mAgeTv.setBackgroundResource(R.drawable.ty);
            }
            if (data.age >= 18) {
                mAgeTv.setText(data.age + "");
            } else {
                mAgeTv.setText("");
            }
        } else {
            // With no gender the icon is removed. When the age is hidden, the background also
            // falls back to a plain color resource.
            if (data.age >= 18) {
                mAgeTv.setText(data.age + "");
                mAgeTv.setBackgroundResource(R.drawable.ny);
            } else {
                mAgeTv.setText("");
                mAgeTv.setBackgroundResource(R.color.e6);
            }
            mAgeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        user_level_view.setLevel(data.level);

        //设置称号
        if (!TextUtils.isEmpty(data.designation_card)) {
            ViewUtils.show(designation_card);
            AppResLocalMgr.getInstance().displayDesignationView(designation_card,
                    data.designation_card, data.designation_card_hash);
        } else {
            ViewUtils.hide(designation_card);
        }


        NewNobleBean new_noble = data.new_noble;
        // The paint persists across calls, so clearing the shader here stops a previous user's
        // gradient from staying on a name without that privilege.
        user_name_tv.getPaint().setShader(null); //取消渐变色
        nobilityView.setVisibility(View.GONE);

        if (new_noble != null) {
            // An entry under key "1" with a non-empty icon shows the nobility icon. The mere
            // presence of key "9" turns on the gradient, even if other fields are empty.
            HashMap<String, NewNobleBean.PrivilegeBean> my_privilege = new_noble.my_privilege;
            //贵族信息
            if (my_privilege != null) {
                NewNobleBean.PrivilegeBean item = my_privilege.get("1");
                if (item != null && !TextUtils.isEmpty(item.icon)) {
                    FrescoImageLoader.getInstance().loadWithDefaults(nobilityView, item.icon);
                    nobilityView.setVisibility(View.VISIBLE);
                }

                NewNobleBean.PrivilegeBean item2 = my_privilege.get("9");
                if (item2 != null) {
                    //昵称渐变色
                    int[] colors = new int[3];
                    colors[0] = Color.parseColor("#FFF6A70C");
                    colors[1] = Color.parseColor("#FFFF7611");
                    colors[2] = Color.parseColor("#FFFF4B4B");
                    float[] positions = new float[3];
                    positions[0] = 0f;
                    positions[1] = 0.5f;
                    positions[2] = 1.0f;
                    // The gradient width is estimated as text size times character count. For
                    // example, 40px text with 5 characters spans 0 to 200px, with color stops at
                    // 0, 100 and 200px. CLAMP repeats the edge colors past those bounds. The name
                    // must already be set, which it is earlier in this method.
                    LinearGradient mShader = new LinearGradient(0, 0, user_name_tv.getPaint()
                            .getTextSize() * user_name_tv.getText().length(), 0, colors, positions, Shader.TileMode.CLAMP);
                    user_name_tv.getPaint().setShader(mShader);
                }
            }
        }

        // Guard and VIP icons are each shown only when their URL is non-empty, and hidden
        // otherwise.
        if (!TextUtils.isEmpty(data.guard_icon)) {
            FrescoImageLoader.getInstance().loadWithDefaults(guardView, data.guard_icon);
            guardView.setVisibility(View.VISIBLE);
        } else {
            guardView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.vip_icon)) {
            FrescoImageLoader.getInstance().loadWithDefaults(mVipLevel, data.vip_icon);
            mVipLevel.setVisibility(View.VISIBLE);
        } else {
            mVipLevel.setVisibility(View.GONE);
        }
    }

    //ID 点击复制
    private TextView mUserIdTv;
    /**
     * Tap target that copies the shown ID to the clipboard.
     */
    private TextView mPaste;
    private SimpleDraweeView designation_card;

    /**
     * getY gets the nickname's window Y in pixels, delivered once after the first layout.
     */
    public interface OnUserDetailListener {
        void getY(int y);
    }
}
