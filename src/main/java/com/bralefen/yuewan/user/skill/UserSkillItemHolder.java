/*
 * Binds one skill entry into a list row. onCreate looks up the row's views once, and onSetValues
 * fills them from a UserSkillBean and wires two click handlers. Tapping the subscribe button sends
 * an appointment request through subscribe if the click-rate check allows it, and subscribe's
 * callbacks report the outcome as a toast. Tapping the row opens the order-acceptance settings
 * screen, but only for a skill whose uid matches the signed-in user. onCreate must run before
 * onSetValues, because the click handlers read the fields it sets.
 */
package com.bralefen.yuewan.user.skill;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.UserSkillBean;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ClickLimitHelper;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.minepage.AcceptOrderSetAct;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.lidroid.xutils.BaseBean;

public class UserSkillItemHolder extends ItemViewHolder<UserSkillBean> {
    /**
     * Shared instance fetched once in onCreate; the subscribe click asks it whether a click is
     * allowed.
     */
    private ClickLimitHelper clickLimitHelper;
    private LinearLayout root;
    private SimpleDraweeView skill_ic;
    private TextView skill_name_tv;
    private TextView skill_desc_tv;
    private TextView skill_info_tv;
    private TextView skill_price_tv;
    private TextView purchase_btn;
    private TextView subscribe_btn;
    private TextView skill_label;

    @Override
    public int getLayoutId() {
        return R.layout.Jb;
    }

    @Override
    public void onCreate(int type) {
        clickLimitHelper = ClickLimitHelper.getInstance();
        root = getView().findViewById(R.id.ZC);
        skill_ic = getView().findViewById(R.id.JG);
        skill_name_tv = getView().findViewById(R.id.MG);
        skill_desc_tv = getView().findViewById(R.id.IG);
        skill_info_tv = getView().findViewById(R.id.KG);
        skill_price_tv = getView().findViewById(R.id.NG);
        purchase_btn = getView().findViewById(R.id.Fz);
        subscribe_btn = getView().findViewById(R.id.bI);
        skill_label = getView().findViewById(R.id.LG);
    }

    @Override
    public void onSetValues(final UserSkillBean item, PositionInfo positionInfo) {
        FrescoImageLoader.getInstance().loadImage(skill_ic, item.cover);
        skill_name_tv.setText(item.name);
        // Only the first entry of the label list is shown; a null or empty list hides the label
        // view instead.
        if (item.label == null || item.label.isEmpty()) {
            ViewUtils.setGone(skill_label);
        } else {
            skill_label.setText(item.label.get(0));
            ViewUtils.setVisible(skill_label);
        }
        // No subscribe button on the current user's own skills
        if (TextUtils.equals(item.uid, UserUtilsLite.getUserId())) {
            ViewUtils.setGone(subscribe_btn);
        } else {
            ViewUtils.setVisible(subscribe_btn);
        }
        // The listener is set again on every bind, so it always captures the item currently shown.
        subscribe_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While clickLimitHelper is null, a click does nothing at all.
                if (clickLimitHelper != null) {
                    // Each click builds an emitter stamped with the current time; if canClick
                    // refuses it, no request is sent.
                    if (!clickLimitHelper.canClick(new ClickLimitHelper.Emitter(System.currentTimeMillis()))) {
                        return;
                    }
                    // The skill's user_skill_id goes to the request as its skill_price_id
                    // argument, turned into a string.
                    subscribe(String.valueOf(item.user_skill_id), item.uid);
                }
            }
        });
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row click has no effect on another user's skill.
                if (TextUtils.equals(item.uid, UserUtilsLite.getUserId())) {
                    AcceptOrderSetAct.startToActivity(String.valueOf(item.user_skill_id), true);
                }
            }
        });
    }

    /**
     * A failure shows the message from the network layer. A response with errno 0 shows the
     * success toast, any other errno shows the server's errmsg, and a null response shows nothing.
     * onAsyncResponse does nothing.
     */
    private void subscribe(String skill_price_id, String anchor_uid) {
        HttpNetHelper.skillDetailAppointment(skill_price_id, anchor_uid, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {
                ToastUtils.showToast(UserSkillItemHolder.this.getContext(), message);
            }

            @Override
            public void onResponse(BaseBean response) {
                if (response != null) {
                    if (response.errno == 0) {
                        ToastUtils.showToast(UserSkillItemHolder.this.getContext(), "预约成功");
                    } else {
                        ToastUtils.showToast(UserSkillItemHolder.this.getContext(), response.errmsg);
                    }
                }
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        });
    }

}
