/*
 * Shows one group of VIP gift bags as a horizontal list, with a "more" link and a group icon above
 * it, and passes taps back to the hosting screen. The three constructors chain into one. That one
 * inflates the layout, attaches the adapter and wires the listeners, in that order, because each
 * step uses views or the adapter set by the step before. setData fills the list from the first
 * group, and switchStyle picks one of two themes. The theme is chosen by the vipStatus/vipPopup
 * pair, and the adapter uses the same rule for each row. Taps reach the host only when the Context
 * passed in implements IVipView.
 */
package com.bralefen.yuewan.minepage.vip.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.yuewan.minepage.vip.model.bean.VipInfo;

import java.util.ArrayList;

public class VipGiftBagHeadView extends FrameLayout {

    private TextView giftMore;
    private RecyclerView giftRv;
    private ImageView giftBg;
    private SimpleDraweeView simpleDraweeView;
    /**
     * Copied from the first group in setData and passed to onGiftBagClick; it stays 0 until
     * setData sees a non-null first group.
     */
    private int type;
    private GiftShowAdapter giftShowAdapter;

    public VipGiftBagHeadView(@NonNull Context context) {
        this(context, null);
    }

    public VipGiftBagHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipGiftBagHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initAdapter();
        initListener(context);
    }

    private void initAdapter() {
        giftShowAdapter = new GiftShowAdapter();
        giftRv.setAdapter(giftShowAdapter);
    }

    private void initListener(Context context) {
        giftMore.setOnClickListener(view -> {
            Tracker.onClick(view);
            // If the constructing Context does not implement IVipView, taps on "more" do nothing
            // beyond the tracking call.
            if (context instanceof IVipView) {
                ((IVipView) context).onClickMore();
            }
        });
        giftShowAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (context instanceof IVipView) {
                // A null item is still reported, with empty strings for both award_id and title.
                VipInfo.GiftBagInfo.GiftBagList giftBagList = (VipInfo.GiftBagInfo.GiftBagList) adapter.getItem(position);
                ((IVipView) context).onGiftBagClick(type, giftBagList == null ? "" : giftBagList.award_id, giftBagList == null ? "" : giftBagList.title);
            }
        });
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.n8, this);
        giftMore = view.findViewById(R.id.KO);
        giftRv = view.findViewById(R.id.hE);
        giftBg = view.findViewById(R.id.Ie);
        simpleDraweeView = view.findViewById(R.id.Pf);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Rows scroll sideways, so the group's items sit in a single row.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        giftRv.setLayoutManager(linearLayoutManager);
    }

    /**
     * Needs a non-null, non-empty list, or get(0) throws; only the first group's items are shown.
     * The "more" link shows only when other groups exist: size 3 gives VISIBLE, size 1 gives GONE.
     */
    public void setData(ArrayList<VipInfo.GiftBagInfo> list) {
        VipInfo.GiftBagInfo giftBagInfo = list.get(0);
        if (giftBagInfo == null) {
            // A null first group leaves the list, link, icon and type as they were.
            return;
        }
        type = giftBagInfo.type;
        giftShowAdapter.setNewData(list.get(0).list);
        if (1 < list.size()) {
            giftMore.setVisibility(View.VISIBLE);
        } else {
            giftMore.setVisibility(View.GONE);
        }
        // An empty or null icon skips the load, so any icon from an earlier call stays.
        if (!TextUtils.isEmpty(giftBagInfo.icon)) {
            FrescoImageLoader.getInstance().loadWithDefaults(simpleDraweeView, giftBagInfo.icon);
        }
    }

    /**
     * The alternate theme applies only when vipStatus is "3" and vipPopup is not "1"; a null
     * vipPopup counts as not "1", so ("3", null) is themed and every other pair gets the default.
     */
    public void switchStyle(String vipStatus, String vipPopup) {
        int moreColor = getResources().getColor(R.color.P6);
        Drawable drawable = getResources().getDrawable(R.drawable.h5);
        if (TextUtils.equals("3", vipStatus) && !"1".equals(vipPopup)) {
            giftBg.setBackground(getResources().getDrawable(R.drawable.xz));
            moreColor = getResources().getColor(R.color.r5);
            drawable = getResources().getDrawable(R.drawable.M4);
            giftMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.m1, 0);
        } else {
            giftBg.setBackground(getResources().getDrawable(R.drawable.jC));
            giftMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.Gk, 0);
        }
        giftMore.setTextColor(moreColor);
        // These setters only store the values, so rows already on screen keep their old colors
        // until the adapter rebinds them.
        giftShowAdapter.setVipStatus(vipStatus);
        giftShowAdapter.setVipPopup(vipPopup);
        giftRv.setBackground(drawable);
    }

    /**
     * Binds each gift item to a row, hiding or showing views in both branches of each check
     * because recycled rows keep their previous state.
     */
    static class GiftShowAdapter extends BaseQuickAdapter<VipInfo.GiftBagInfo.GiftBagList, BaseViewHolder> {

        public GiftShowAdapter() {
            super(R.layout.r7);
        }

        /**
         * Both are null until switchStyle runs, which makes convert use the default colors.
         */
        private String vipPopup;
        private String vipStatus;

        public void setVipPopup(String privilege_info) {
            this.vipPopup = privilege_info;
        }

        public void setVipStatus(String status) {
            this.vipStatus = status;
        }

        @Override
        protected void convert(BaseViewHolder helper, VipInfo.GiftBagInfo.GiftBagList item) {
            if (!TextUtils.isEmpty(item.icon)) {
                FrescoImageLoader.getInstance().loadWithDefaults((SimpleDraweeView) helper.getView(R.id.r1), item.icon);
                helper.setVisible(R.id.r1, true);
            } else {
                helper.setVisible(R.id.r1, false);
            }
            helper.setText(R.id.LO, item.title);
            int itemTextColor = mContext.getResources().getColor(R.color.P6);
            Drawable itemBg = mContext.getResources().getDrawable(R.drawable.j5);
            Drawable stateDrawable = mContext.getResources().getDrawable(R.drawable.i5);
            // Same condition as switchStyle, so the rows match the header theme set with the same
            // pair.
            if (TextUtils.equals("3", vipStatus) && !"1".equals(vipPopup)) {
                itemTextColor = mContext.getResources().getColor(R.color.r5);
                itemBg = mContext.getResources().getDrawable(R.drawable.O4);
                stateDrawable = mContext.getResources().getDrawable(R.drawable.N4);
            }
            ((ImageView) helper.getView(R.id.q1)).setBackground(itemBg);
            helper.setTextColor(R.id.LO, itemTextColor);
            ImageView gift_check = helper.getView(R.id.Re);
            ImageView gift_reserve = helper.getView(R.id.Of);
            // Status 1 shows both the check image, drawn with the theme's state drawable, and the
            // second marker; any other value hides both.
            if (item.status == 1) {
                gift_check.setVisibility(View.VISIBLE);
                gift_check.setImageDrawable(stateDrawable);
                gift_reserve.setVisibility(View.VISIBLE);
            } else {
                gift_check.setVisibility(View.GONE);
                gift_reserve.setVisibility(View.GONE);
            }
        }
    }
}
