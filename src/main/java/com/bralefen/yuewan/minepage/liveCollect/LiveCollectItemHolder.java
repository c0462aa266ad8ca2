/*
 * Binds one collected-room row: the owner avatar, the room name, an ID line with an optional badge
 * icon, and a collect toggle button. The views and the button's click listener are set up once in
 * onCreate. onSetValues stores the current item and the adapter's listener, so a recycled holder
 * reports clicks for the item it now shows. The ID line is decided in steps: first the beautiful
 * number or the out id, then a privilege override. Each branch sets visibility, color and typeface
 * itself, because a recycled view keeps earlier settings.
 */
package com.bralefen.yuewan.minepage.liveCollect;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.bean.RecommendUser;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

public class LiveCollectItemHolder extends ItemViewHolder<RecommendUser> {
    protected int position;

    TextView master_name;
    TextView live_id;
    SimpleDraweeView live_master_ic;
    ImageView lhImgView;
    ImageView un_collect_btn;
    /**
     * Null until the first bind. Clicks that come before then are ignored.
     */
    private RecommendUser curData;
    private LiveCollectListener listener;


    @Override
    public void onCreate(int viewType) {
        lhImgView = getView().findViewById(R.id.rr);
        live_master_ic = getView().findViewById(R.id.po);
        master_name = getView().findViewById(R.id.Jq);
        live_id = getView().findViewById(R.id.mo);
        un_collect_btn = getView().findViewById(R.id.hQ);

        un_collect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (curData != null) {
                    if (listener != null) {
                        listener.onCollectClick(curData);
                    }
                }
            }
        });
    }


    @Override
    public void onSetValues(RecommendUser element, PositionInfo positionInfo) {
        this.curData = element;
        // The cast relies on the adapter having been built with a LiveCollectListener, as the
        // activity does.
        listener = (LiveCollectListener) getListener();
        FrescoImageLoader.getInstance().loadWithDefaults(live_master_ic, element.getOwner_avatar());
        master_name.setText(element.getPrname());
        // A beautiful number that is empty or "0" counts as absent. Example: beautiful "0" and out
        // id "123" give no badge and a grey, normal-weight "ID：123". Beautiful "888" gives a bold
        // orange-red "888" with the badge.
        if (TextUtils.isEmpty(element.getBeautiful_number()) || TextUtils.equals("0", element.getBeautiful_number())) {
            lhImgView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(element.getOut_id()) || element.getOut_id().equals("0")) {
                // INVISIBLE rather than GONE keeps the line's space, so the row layout does not
                // shift.
                live_id.setVisibility(View.INVISIBLE);
            } else {
                live_id.setVisibility(View.VISIBLE);
                live_id.setText("ID" + "：" + element.getOut_id());
            }

            live_id.setTextColor(Color.parseColor("#999999"));
            live_id.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            live_id.setText(element.getBeautiful_number());
            // a recycled holder may have hidden the ID view
            live_id.setVisibility(View.VISIBLE);
            lhImgView.setVisibility(View.VISIBLE);
            live_id.setTextColor(Color.parseColor("#FFFE481E"));
            live_id.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        if (element.getUsers() != null) {
            if (element.getUsers().new_noble != null && element.getUsers().new_noble.my_privilege != null) {
                NewNobleBean newNobleBean = element.getUsers().new_noble;
                NewNobleBean.PrivilegeBean privilegeBean1 = newNobleBean.my_privilege.get("9");
                NewNobleBean.PrivilegeBean privilegeBean2 = newNobleBean.my_privilege.get("12");
                // Only key "12" in my_privilege triggers the override. It replaces whatever the
                // branches above set with a fixed grey ID text and hides the badge.
                if (privilegeBean2 != null) {
                    live_id.setText("ID :" + "99999999");
                    live_id.setVisibility(View.VISIBLE);
                    lhImgView.setVisibility(View.GONE);
                    live_id.setTextColor(Color.parseColor("#999999"));
                    live_id.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }

            }
        }

        // The icon follows the collected flag, which the activity changes before redrawing the
        // list.
        if (element.isCollect()) {
            un_collect_btn.setImageResource(R.drawable.Om);
        } else {
            un_collect_btn.setImageResource(R.drawable.Nm);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.F8;
    }

}
