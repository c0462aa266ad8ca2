/*
 * Binds room search results (cover, room name and an ID line) and opens the room when the row is
 * tapped. The ID line is decided in order: a beautiful number (non-empty and not "0") in bold with
 * a fixed color and the en view shown, otherwise "ID " plus out_id in normal style. Finally, when
 * the new_noble privilege map holds key "12", a fixed "ID:99999999" overrides either. The keyword
 * is only read when a row is clicked.
 */
package com.bralefen.yuewan.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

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
import com.bralefen.yuewan.bean.SearchResultRoomInfoBean;
import com.bralefen.yuewan.net.HttpNetHelper;

import java.util.HashMap;
import java.util.List;

public class SearchRoomAdapter extends BaseQuickAdapter<SearchResultRoomInfoBean, BaseViewHolder> {

    /**
     * Passed to HttpNetHelper.kolDot on click; null when setKeyWord was never called.
     */
    String keyword;

    public SearchRoomAdapter(List<SearchResultRoomInfoBean> list) {
        super(R.layout.r1, list);
    }


    public void setKeyWord(String keyword) {
        this.keyword = keyword;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void convert(BaseViewHolder helper, SearchResultRoomInfoBean item) {


        SimpleDraweeView avatarView = helper.getView(R.id.VF);
        FrescoImageLoader.getInstance().loadRounded(avatarView, item.getCover());
        helper.setText(R.id.UF, item.getPrname());

        // Both branches set the visibility, color, text and typeface of the ID line, so a recycled
        // row never keeps the previous item's style.
        if (!TextUtils.isEmpty(item.getBeautiful_number()) && !TextUtils.equals("0", item.getBeautiful_number())) {
            helper.setVisible(R.id.en, true);
            helper.setTextColor(R.id.TF, Color.parseColor("#FFFE481E"));
            helper.setText(R.id.TF, item.getBeautiful_number());
            helper.setTypeface(R.id.TF, Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            helper.setGone(R.id.en, false);
            helper.setTextColor(R.id.TF, mContext.getResources().getColor(R.color.y0));
            helper.setText(R.id.TF, "ID " + item.getOut_id());
            helper.setTypeface(R.id.TF, Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        NewNobleBean newNobleBean = item.getNew_noble();
        // This runs after the branch above, so it wins. For example, a beautiful number "888" with
        // key "12" present still ends up showing "ID:99999999" in normal style.
        if (newNobleBean != null) {
            if (newNobleBean.my_privilege != null) {
                NewNobleBean.PrivilegeBean mysteryBean = newNobleBean.my_privilege.get("12");
                if (mysteryBean != null) {
                    helper.setGone(R.id.en, false);
                    helper.setTextColor(R.id.TF, mContext.getResources().getColor(R.color.y0));
                    helper.setText(R.id.TF, "ID:" + "99999999");
                    helper.setTypeface(R.id.TF, Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        }



        helper.setOnClickListener(R.id.SF, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // click tracking
                Tracker.onClick(view);
                // The jump data asks CommonJumpUtils for a "live" target keyed by this item's
                // liveid. The click also reports out_id, prid and keyword, and records the join
                // source in FinderCacheManeger before jumping.
                CommonJumpData commonJumpData = new BaseJumpData();
                commonJumpData.type = "live";
                commonJumpData.data = new HashMap<>();
                commonJumpData.data.put("liveid", item.getLiveid());

                HttpNetHelper.kolDot(item.getOut_id(), item.getPrid(), keyword, null);
                FinderCacheManeger.getInstance().join_room = new FinderRoomCacheData("", "房间流搜索框", "与我相关", "");

                CommonJumpUtils.getInstance().jump(mContext, commonJumpData);
                // Maps live_status to the code sent with settle_type: "not" 0, "living" 1,
                // "offline" 2, "old" -1. Any other status, or null, sends no event.
                if ("not".equals(item.getLive_status())) {
                    EventAgentWrapper.onOnclickSearchRoom(AppEnvLite.getContext(), item.getSettle_type(), "0");
                } else if ("living".equals(item.getLive_status())) {
                    EventAgentWrapper.onOnclickSearchRoom(AppEnvLite.getContext(), item.getSettle_type(), "1");
                } else if ("offline".equals(item.getLive_status())) {
                    EventAgentWrapper.onOnclickSearchRoom(AppEnvLite.getContext(), item.getSettle_type(), "2");
                } else if ("old".equals(item.getLive_status())) {
                    EventAgentWrapper.onOnclickSearchRoom(AppEnvLite.getContext(), item.getSettle_type(), "-1");
                }
            }
        });



    }
}
