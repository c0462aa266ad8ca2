/*
 * Fills one room row in a list. It picks a background by position, shows up to four member avatars
 * over placeholders, and sets the lock icon, label icon, frame, tags, names and a live animation
 * from the item's fields. BaseQuickAdapter calls convert for each row it binds, and rows are
 * recycled, so each bind resets or overwrites every view to keep a previous room's state off this
 * row. The frame view stores the source it last loaded in its view tag, which lets a rebind with
 * the same frame skip the reload.
 */
package com.pelmevio.newmessage;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;

public class MyRoomItemAdapter extends BaseQuickAdapter<MessageNewMyRoomTabBean.ListBean, BaseViewHolder> {
    public MyRoomItemAdapter() {
        super(R.layout.D7);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageNewMyRoomTabBean.ListBean item) {
        // Cycles four backgrounds by layout position: position 5 gives 5 % 4 = 1 and the second
        // drawable. Java keeps the sign of the dividend, so a position of -1 gives -1, falls to
        // default and leaves the old background.
        switch (helper.getLayoutPosition() % 4) {
            case 0:
                helper.setBackgroundRes(R.id.Ev, R.drawable.Ij);
                break;
            case 1:
                helper.setBackgroundRes(R.id.Ev, R.drawable.Kj);
                break;
            case 2:
                helper.setBackgroundRes(R.id.Ev, R.drawable.Jj);
                break;
            case 3:
                helper.setBackgroundRes(R.id.Ev, R.drawable.Lj);
                break;
            default:
                break;
        }

        // A null item or a null link_user counts as zero members, so only placeholders are shown.
        int count = item != null && item.link_user != null ? item.link_user.size() : 0;
        // All five slots are reset to the placeholder first, so a recycled row does not keep the
        // avatars of a room with more members.
        FrescoImageLoader.getInstance().loadResourceId((SimpleDraweeView) helper.getView(R.id.Tv), R.drawable.Qj);
        FrescoImageLoader.getInstance().loadResourceId((SimpleDraweeView) helper.getView(R.id.Uv), R.drawable.Qj);
        FrescoImageLoader.getInstance().loadResourceId((SimpleDraweeView) helper.getView(R.id.Vv), R.drawable.Qj);
        FrescoImageLoader.getInstance().loadResourceId((SimpleDraweeView) helper.getView(R.id.Wv), R.drawable.Qj);
        FrescoImageLoader.getInstance().loadResourceId((SimpleDraweeView) helper.getView(R.id.Xv), R.drawable.Qj);
        // Slot i is filled only when count > i: with three members slots 0 to 2 get avatars and
        // the rest keep the placeholder. Xv only ever gets the placeholder here.
        if (count > 0) {
            FrescoImageLoader.getInstance().loadRounded((SimpleDraweeView) helper.getView(R.id.Tv), item.link_user.get(0).avatar);
        }
        if (count > 1) {
            FrescoImageLoader.getInstance().loadRounded((SimpleDraweeView) helper.getView(R.id.Uv), item.link_user.get(1).avatar);
        }
        if (count > 2) {
            FrescoImageLoader.getInstance().loadRounded((SimpleDraweeView) helper.getView(R.id.Vv), item.link_user.get(2).avatar);
        }
        if (count > 3) {
            FrescoImageLoader.getInstance().loadRounded((SimpleDraweeView) helper.getView(R.id.Wv), item.link_user.get(3).avatar);
        }

        // The lock shows only when is_encryption equals 1; any other value hides it.
        helper.setVisible(R.id.Pv, item.is_encryption == 1 ? true : false);

        // With no label URL the icon is taken out of the layout and its bitmap is cleared, so a
        // recycled view cannot show the previous row's label.
        if (TextUtils.isEmpty(item.new_label_icon)) {
            helper.setGone(R.id.Iv, false);
            ((ImageView) helper.getView(R.id.Iv)).setImageBitmap(null);
        } else {
            helper.setVisible(R.id.Iv, true);
            FrescoImageLoader.getInstance().loadBitmapIntoImageView((SimpleDraweeView) helper.getView(R.id.Iv), item.new_label_icon);
        }
        FrescoImageLoader.getInstance().loadRounded((SimpleDraweeView) helper.getView(R.id.Kv), item.cover);
        SimpleDraweeView iv = (SimpleDraweeView) helper.getView(R.id.DD);
        // The tag holds the frame source last loaded into this view and is compared against the
        // new one below.
        String oldEdge = (String) iv.getTag();
        // An empty frame hides the view, loads a fallback drawable and stores a fixed string as
        // the tag, so any later non-empty frame differs from the tag and gets loaded.
        if (TextUtils.isEmpty(item.new_edge)) {
            iv.setVisibility(View.GONE);
            FrescoImageLoader.getInstance().loadResourceId(iv,R.drawable.yA);
            iv.setTag("2131167138");
        } else if (!TextUtils.equals(item.new_edge, oldEdge)) {
            FrescoImageLoader.getInstance().loadWithDefaults((SimpleDraweeView)helper.getView(R.id.DD), item.new_edge);
            iv.setTag(item.new_edge);
            iv.setVisibility(View.VISIBLE);
        }
        // A null room_tag clears the tag container.
        TagContainerLayout tagContainerLayout = helper.getView(R.id.kK);
        if (item.room_tag!=null){
            tagContainerLayout.setTags(item.room_tag);
        } else {
            tagContainerLayout.removeAllTags();
        }
        ((TextView)helper.getView(R.id.Hv)).getPaint().setFakeBoldText(true); //加粗
        // An empty prname clears the text view.
        if (!TextUtils.isEmpty(item.prname)) {
            helper.setText(R.id.Mv, item.prname);
        } else {
            helper.setText(R.id.Mv, "");
        }
        helper.setText(R.id.Hv, item.nickname);

        LottieAnimationView lottieAnimationView = (LottieAnimationView) helper.getView(R.id.Jv);
        // The animation runs while link_num is positive. Checking isAnimating first keeps a
        // running animation from restarting on each rebind, and cancelling before hiding stops a
        // recycled view from animating while invisible.
        if (item.link_num > 0) {
            helper.setVisible(R.id.Jv, true);
            if (!lottieAnimationView.isAnimating()) {
                lottieAnimationView.playAnimation();
            }
        } else {
            if (lottieAnimationView.isAnimating()) {
                lottieAnimationView.cancelAnimation();
            }
            helper.setVisible(R.id.Jv, false);
        }
    }
}
