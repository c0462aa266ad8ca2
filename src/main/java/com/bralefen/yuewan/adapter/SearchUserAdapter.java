/*
 * Binds user search results (avatar, nickname, an ID line and a linking animation) with two tap
 * targets. The ID line follows the same order as in SearchRoomAdapter: a beautiful number with an
 * "ID " prefix in bold and a fixed color, else "ID " plus uid, then an override to "ID:99999999"
 * when the privilege map has key "12". The nickname gets a gradient paint when the map has key "9"
 * but not "12". Tapping the row reports the uid to the listener and opens the user page or shows a
 * toast; tapping the animation opens the user's live room.
 */
package com.bralefen.yuewan.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.CommonJumpData;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.home.bean.BaseJumpData;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderRoomCacheData;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.bean.SearchResultUserInfoBean;
import com.bralefen.yuewan.user.UserDetailActivity;

import java.util.HashMap;
import java.util.List;

public class SearchUserAdapter extends BaseQuickAdapter<SearchResultUserInfoBean, BaseViewHolder> {


    /**
     * Set by SearchResultPageAdapter on each bind of the user section; it is called with the uid
     * on every row tap, before the page or toast is shown.
     */
    private SearchResultPageAdapter.OnItemClickListenerExt mOnItemClickListener;
    public SearchUserAdapter(List<SearchResultUserInfoBean> list) {
        super(R.layout.s1, list);
    }

    public void setOnItemClickListenerExt(SearchResultPageAdapter.OnItemClickListenerExt listener) {
        mOnItemClickListener = listener;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void convert(BaseViewHolder helper, SearchResultUserInfoBean item) {

        SimpleDraweeView avatarView = helper.getView(R.id.bG);
        TextView nicknameView = helper.getView(R.id.aG);
        NewNobleBean newNobleBean = item.getNew_noble();

        //恢复颜色
        nicknameView.getPaint().setShader(null);
        // The text is set before any gradient is built, because the gradient width below is
        // measured from this text's length.
        nicknameView.setText(item.getNickname());
        FrescoImageLoader.getInstance().loadRounded(avatarView, item.getAvatar());

        if (!TextUtils.isEmpty(item.getBeautiful_number()) && !TextUtils.equals("0", item.getBeautiful_number())) {
            helper.setVisible(R.id.en, true);
            helper.setTextColor(R.id.YF, Color.parseColor("#FFFE481E"));
            helper.setText(R.id.YF, "ID " + item.getBeautiful_number());
            helper.setTypeface(R.id.YF, Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            helper.setGone(R.id.en, false);
            helper.setTextColor(R.id.YF, mContext.getResources().getColor(R.color.y0));
            helper.setText(R.id.YF, "ID " + item.getUid());
            helper.setTypeface(R.id.YF, Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        if (newNobleBean != null) {
            if (newNobleBean.my_privilege != null) {
                NewNobleBean.PrivilegeBean noVipBean = newNobleBean.my_privilege.get("9");
                NewNobleBean.PrivilegeBean mysteryBean = newNobleBean.my_privilege.get("12");
                if(noVipBean!=null && mysteryBean == null){
                    int[] colors ={ Color.parseColor("#FFF6A70C") , Color.parseColor("#FFFF7611"),Color.parseColor("#FFFF4B4B")};
                    float[] po = {0,0.5f,1};
                    // The width is an estimate: text size times character count. For example, 40
                    // px text and a 5-character nickname give 200, so the three colors sit at x 0,
                    // 100 and 200, and CLAMP repeats the end color past 200.
                    float width = nicknameView.getPaint().getTextSize() * nicknameView.getText().length();
                    LinearGradient linearGradient = new LinearGradient(0, 0,width, 0
                            ,
                            colors, // The colors
                            po, // 位置
                            Shader.TileMode.CLAMP);
                    nicknameView.getPaint().setShader(linearGradient);
                }
                // This is checked after the gradient step, so an item with both keys gets no
                // gradient but does get the fixed ID text, overriding either branch above.
                if(mysteryBean!=null){
                    helper.setGone(R.id.en, false);
                    helper.setTextColor(R.id.YF, mContext.getResources().getColor(R.color.y0));
                    helper.setText(R.id.YF, "ID:" + "99999999");
                    helper.setTypeface(R.id.YF, Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        }

        // Visibility is set on every bind, but the animation is only loaded and started when the
        // user is linking.
        helper.setVisible(R.id.ZF,item.isIs_linking());
        if(item.isIs_linking()){
            LottieAnimationView lottieAnimationView = helper.getView(R.id.ZF);
            lottieAnimationView.setAnimation("living_linking_anim.json");
            lottieAnimationView.setImageAssetsFolder("images/");
            lottieAnimationView.playAnimation();
        }



        helper.setOnClickListener(R.id.XF, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // click tracking
                Tracker.onClick(view);
                // The privilege map is re-read at tap time. The listener is called first, so it
                // fires even when the toast blocks the user page.
                NewNobleBean newNobleBean = item.getNew_noble();

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(item.getUid());
                }

                // Only key "12" shows the toast; a missing new_noble or privilege map falls
                // through to opening UserDetailActivity.
                if (newNobleBean != null) {
                    if (newNobleBean.my_privilege != null) {
                        NewNobleBean.PrivilegeBean mysteryBean = newNobleBean.my_privilege.get("12");
                        if (mysteryBean != null) {
                            ToastUtils.showShortToast(mContext, "神秘人拒绝你的访问哦~");
                        } else {
                            UserDetailActivity.start(mContext, item.getUid());
                        }
                    } else {
                        UserDetailActivity.start(mContext, item.getUid());
                    }

                } else {
                    UserDetailActivity.start(mContext, item.getUid());
                }


                // The event name depends on whether a login token exists, which splits logged-in
                // taps from tourist taps.
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), UserUtilsLite.hasToken() ? "pelmevio_search_user_click_personal" : "pelmevio_search_user_click_personal_tourist");


            }
        });


        // Tapping the linking animation jumps to the live room by liveid, with the same "live"
        // jump data and join-source record as SearchRoomAdapter, but sends no kolDot report.
        helper.setOnClickListener(R.id.ZF, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // click tracking
                Tracker.onClick(view);

                CommonJumpData commonJumpData = new BaseJumpData();
                commonJumpData.type = "live";
                commonJumpData.data = new HashMap<>();
                commonJumpData.data.put("liveid", item.getLiveid());

                FinderCacheManeger.getInstance().join_room = new FinderRoomCacheData("", "房间流搜索框", "与我相关", "");

                CommonJumpUtils.getInstance().jump(mContext, commonJumpData);

                EventAgentWrapper.onEvent(AppEnvLite.getContext(), UserUtilsLite.hasToken() ? "pelmevio_search_user_click_room" : "pelmevio_search_user_click_room_tourist");

            }
        });
    }
}
