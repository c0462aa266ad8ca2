/*
 * Binds one anchor row: the user info fills avatar and name, the price and order hints are copied
 * as given, and a voice view appears only when the anchor has a voice sample. The gender handed to
 * the voice view comes from the user info when present, otherwise from the item. Each bind sets a
 * new click listener that captures the bound item, so a reused row always acts on its current
 * anchor.
 */
package com.bralefen.yuewan.reserve.adapter;

import android.view.View;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.reserve.ServeAnchorSkillDetailFragment;
import com.bralefen.yuewan.reserve.bean.AnchorListBean;
import com.bralefen.yuewan.reserve.view.PlayVoiceShortView;

/**
 * One anchor offering the chosen skill: avatar, name, price, orders taken and a voice sample. A
 * tap opens the anchor's skill detail.
 */
public class ServeAnchorSelectItemHolder extends ItemViewHolder<AnchorListBean.AnchorItemBean> {

    private SimpleDraweeView anchor_avatar;
    private TextView anchor_name;
    private TextView anchor_price;
    private TextView anchor_order_hint;
    private PlayVoiceShortView anchor_voice;

    @Override
    public void onCreate(int viewType) {
        anchor_avatar = getView().findViewById(R.id.anchor_avatar);
        anchor_name = getView().findViewById(R.id.anchor_name);
        anchor_price = getView().findViewById(R.id.anchor_price);
        anchor_order_hint = getView().findViewById(R.id.anchor_order_hint);
        anchor_voice = getView().findViewById(R.id.anchor_voice);
    }

    @Override
    public void onSetValues(final AnchorListBean.AnchorItemBean item, PositionInfo positionInfo) {
        // The item's own gender is the fallback when there is no user info; otherwise the user
        // info's gender replaces it.
        String gender = item.getGender();
        if (item.getUser_info() != null) {
            FrescoImageLoader.getInstance().loadImage(anchor_avatar, item.getUser_info().getAvatar());
            anchor_name.setText(item.getUser_info().getNickname());
            gender = item.getUser_info().getGender();
        } else {
            // Rows are reused, so without user info the avatar and name are cleared instead of
            // showing the previous anchor's.
            anchor_avatar.setImageURI((String) null);
            anchor_name.setText("");
        }
        anchor_price.setText(item.getPrice_hint());
        anchor_order_hint.setText(item.getOrder_hint());
        // The voice view shows only for anchors with a voice sample.
        if (item.getVoice() != null) {
            anchor_voice.setVisibility(View.VISIBLE);
            anchor_voice.initData(LocalMediaData.fromNetVoice(item.getVoice()), gender);
        } else {
            anchor_voice.setVisibility(View.GONE);
        }
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's numeric id is passed as a string.
                ServeAnchorSkillDetailFragment.newInstance(String.valueOf(item.getId()));
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_serve_anchor_select;
    }
}
