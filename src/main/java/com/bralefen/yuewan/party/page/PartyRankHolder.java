/*
 * A list item holder for a ranking header showing up to three avatars and an enter button.
 * onCreate looks up the views once and makes the whole row clickable. Clicks are throttled to the
 * first one per second, and each click jumps using the jump_data of the item bound at that moment.
 * onSetValues shows one avatar slot per rank entry, up to three, loads the avatar images and sets
 * the right margins of the first two slots. The enter button is visible only when the header
 * carries jump_data.
 */
package com.bralefen.yuewan.party.page;

import android.view.View;
import android.view.ViewGroup;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.party.bean.PartyHeaderBean;
import com.bralefen.yuewan.party.bean.PartyRankBean;
import com.jakewharton.rxbinding3.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class PartyRankHolder extends ItemViewHolder<PartyHeaderBean> {

    private View enter_btn;

    private SimpleDraweeView rank_avator01;

    private SimpleDraweeView rank_avator02;

    private SimpleDraweeView rank_avator03;

    private ViewGroup rank_avator_layout_01;

    private ViewGroup rank_avator_layout_02;

    private ViewGroup rank_avator_layout_03;

    @Override
    public int getLayoutId() {
        return R.layout.party_rank_holder;
    }

    @Override
    public void onCreate(int i) {
        rank_avator01 = getView().findViewById(R.id.rank_avator01);
        rank_avator02 = getView().findViewById(R.id.rank_avator02);
        rank_avator03 = getView().findViewById(R.id.rank_avator03);
        rank_avator_layout_01 = getView().findViewById(R.id.rank_avator_layout_01);
        rank_avator_layout_02 = getView().findViewById(R.id.rank_avator_layout_02);
        rank_avator_layout_03 = getView().findViewById(R.id.rank_avator_layout_03);
        enter_btn = getView().findViewById(R.id.enter_btn);
        // getItem() is read when the click arrives, not at subscription time, so a rebound holder
        // jumps with its current data; clicks without an item or jump_data do nothing.
        RxView.clicks(getView()).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (getItem() != null && getItem().jump_data != null) {
                    CommonJumpUtils.getInstance().jump(getContext(), getItem().jump_data);
                }
            }
        });

    }

    @Override
    public void onSetValues(PartyHeaderBean partyHeaderBean, PositionInfo positionInfo) {
        // Unchecked cast: data must be a non-null list of PartyRankBean, because size() is called
        // on it straight away.
        List<PartyRankBean> list = (List<PartyRankBean>) partyHeaderBean.data;
        if (list.size() >= 1) {
            ViewUtils.show(rank_avator_layout_01);
            FrescoImageLoader.getInstance().loadImage(rank_avator01, list.get(0).avatar);

            ViewGroup.MarginLayoutParams layoutParams01 = (ViewGroup.MarginLayoutParams) rank_avator_layout_01.getLayoutParams();
            // The first slot's right margin is 20dp for each avatar after it: one avatar gives 0,
            // two give 20dp, three or more give 40dp.
            if (list.size() == 1) {
                layoutParams01.rightMargin = 0;
            } else if (list.size() == 2) {
                layoutParams01.rightMargin = DensityUtil.dpToPx(20.0F);
            } else {
                layoutParams01.rightMargin = DensityUtil.dpToPx(40.0F);
            }
            // The params are set back so the changed margin takes effect in layout.
            rank_avator_layout_01.setLayoutParams(layoutParams01);
        } else {
            ViewUtils.hide(rank_avator_layout_01);
        }

        if (list.size() >= 2) {
            ViewUtils.show(rank_avator_layout_02);
            FrescoImageLoader.getInstance().loadImage(rank_avator02, list.get(1).avatar);
            ViewGroup.MarginLayoutParams layoutParams02 = (ViewGroup.MarginLayoutParams) rank_avator_layout_02.getLayoutParams();
            // The second slot follows the same rule: 0 when it is last, 20dp when a third avatar
            // follows.
            if (list.size() == 2) {
                layoutParams02.rightMargin = DensityUtil.dpToPx(0.0F);
            } else {
                layoutParams02.rightMargin = DensityUtil.dpToPx(20.0F);
            }
            rank_avator_layout_02.setLayoutParams(layoutParams02);
        } else {
            ViewUtils.hide(rank_avator_layout_02);
        }

        // Entries after the third are never shown.
        if (list.size() >= 3) {
            ViewUtils.show(rank_avator_layout_03);
            FrescoImageLoader.getInstance().loadImage(rank_avator03, list.get(2).avatar);
        } else {
            ViewUtils.hide(rank_avator_layout_03);
        }

        // Visibility of the button depends only on jump_data, not on how many avatars are shown.
        if (partyHeaderBean.jump_data != null) {
            ViewUtils.show(enter_btn);
        } else {
            ViewUtils.hide(enter_btn);
        }
    }

}
