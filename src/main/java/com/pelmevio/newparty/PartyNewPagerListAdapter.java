/*
 * Binds party list rows of two kinds: item type 0 is a room card and item type 1 is a banner
 * pager. For room cards, convert resets each reused view it touches before applying the item.
 * These include avatar slots, label icon, tags and animation, and recycled rows would otherwise
 * keep the previous item's data. The edge image keeps its loaded URL in the view's tag, so
 * rebinding the same URL skips a reload. layoutMode is fixed at construction and only changes how
 * the room name and nickname are filled.
 */
package com.pelmevio.newparty;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.yuewan.party.bean.PartyNewHome;
import com.bralefen.yuewan.view.ActivityViewNew;

public class PartyNewPagerListAdapter extends BaseMultiItemQuickAdapter<PartyNewHome.ListBean, BaseViewHolder> {
    private int layoutMode;

    /**
     * Starts with no data. Items must report item type 0 or 1, which map to layouts F7 and G7,
     * since convert handles only those two.
     */
    public PartyNewPagerListAdapter(int layoutMode) {
        super(null);
        this.layoutMode = layoutMode;
        this.addItemType(0, R.layout.F7);
        this.addItemType(1, R.layout.G7);
    }

    @Override
    protected void convert(BaseViewHolder helper, PartyNewHome.ListBean item) {
        switch (item.getItemType()) {
            case 0:
                // Background cycles through four drawables by position
                int position = helper.getLayoutPosition() % 4;
                switch (position) {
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
                }

                // A null link_user list counts as zero users, so no avatar loads are attempted.
                int size = item.link_user != null ? item.link_user.size() : 0;
                // All five avatar slots are first reset to the Qj placeholder so a recycled row
                // never keeps avatars from an earlier item; up to four are then replaced below.
                FrescoImageLoader.getInstance().loadResourceId((SimpleDraweeView) helper.getView(R.id.Tv), R.drawable.Qj);
                FrescoImageLoader.getInstance().loadResourceId((SimpleDraweeView) helper.getView(R.id.Uv), R.drawable.Qj);
                FrescoImageLoader.getInstance().loadResourceId((SimpleDraweeView) helper.getView(R.id.Vv), R.drawable.Qj);
                FrescoImageLoader.getInstance().loadResourceId((SimpleDraweeView) helper.getView(R.id.Wv), R.drawable.Qj);
                FrescoImageLoader.getInstance().loadResourceId((SimpleDraweeView) helper.getView(R.id.Xv), R.drawable.Qj);

                // Each slot is loaded only when the list is long enough. For example, three users
                // fill Tv, Uv and Vv, while Wv keeps the placeholder.
                if (size > 0) {
                    FrescoImageLoader.getInstance().loadRounded((SimpleDraweeView) helper.getView(R.id.Tv), item.link_user.get(0).avatar);
                }
                if (size > 1) {
                    FrescoImageLoader.getInstance().loadRounded((SimpleDraweeView) helper.getView(R.id.Uv), item.link_user.get(1).avatar);
                }
                if (size > 2) {
                    FrescoImageLoader.getInstance().loadRounded((SimpleDraweeView) helper.getView(R.id.Vv), item.link_user.get(2).avatar);
                }
                if (size > 3) {
                    FrescoImageLoader.getInstance().loadRounded((SimpleDraweeView) helper.getView(R.id.Wv), item.link_user.get(3).avatar);
                }

                // Pv is shown only when is_encryption is 1; otherwise setVisible makes it
                // invisible while it keeps its space.
                helper.setVisible(R.id.Pv, item.is_encryption == 1);
                if (TextUtils.isEmpty(item.new_label_icon)) {
                    // setGone with false removes the icon from the layout, and the bitmap is
                    // cleared so a later reuse does not show the old icon.
                    helper.setGone(R.id.Iv, false);
                    ImageView imageView = helper.getView(R.id.Iv);
                    imageView.setImageBitmap(null);
                } else {
                    helper.setVisible(R.id.Iv, true);
                    FrescoImageLoader.getInstance().loadBitmapIntoImageView((SimpleDraweeView) helper.getView(R.id.Iv), item.new_label_icon);
                }
                FrescoImageLoader.getInstance().loadRounded((SimpleDraweeView) helper.getView(R.id.Kv), item.cover);
                SimpleDraweeView edge = helper.getView(R.id.DD);
                // The tag holds the URL last loaded into this recycled view, or the marker string
                // set below.
                String oldUrl = (String) edge.getTag();
                // With no edge URL the view is hidden and reset to the yA drawable. The tag is
                // overwritten, so a later item whose edge URL matches the old one loads it again.
                if (TextUtils.isEmpty(item.new_edge)) {
                    edge.setVisibility(View.GONE);
                    FrescoImageLoader.getInstance().loadResourceId(edge, R.drawable.yA);
                    edge.setTag("2131167138");
                } else if (!TextUtils.equals(item.new_edge, oldUrl)) {
                    FrescoImageLoader.getInstance().loadWithDefaults((SimpleDraweeView) helper.getView(R.id.DD), item.new_edge);
                    edge.setTag(item.new_edge);
                    edge.setVisibility(View.VISIBLE);
                }

                TagContainerLayout tagContainer = helper.getView(R.id.kK);
                // A null tag list clears the container so reused rows do not keep old tags.
                if (item.room_tag != null) {
                    tagContainer.setTags(item.room_tag);
                } else {
                    tagContainer.removeAllTags();
                }
                // In mode 2 the room name is always set and an empty nickname clears the text. In
                // other modes the nickname is bold and always set, and an empty room name clears
                // the text.
                if (layoutMode == 2) {
                    helper.setText(R.id.Mv, item.prname);
                    if (!TextUtils.isEmpty(item.nickname)) {
                        helper.setText(R.id.Hv, item.nickname);
                    } else {
                        helper.setText(R.id.Hv, "");
                    }
                } else {
                    TextView nickname = helper.getView(R.id.Hv);
                    nickname.getPaint().setFakeBoldText(true);
                    if (!TextUtils.isEmpty(item.prname)) {
                        helper.setText(R.id.Mv, item.prname);
                    } else {
                        helper.setText(R.id.Mv, "");
                    }
                    helper.setText(R.id.Hv, item.nickname);
                }
                LottieAnimationView animView = helper.getView(R.id.Jv);
                // The animation is started only if it is not already running, so rebinding a row
                // with link_num above 0 does not restart it. It is cancelled and hidden when
                // link_num is 0 or less.
                if (item.link_num > 0) {
                    helper.setVisible(R.id.Jv, true);
                    if (!animView.isAnimating()) {
                        animView.playAnimation();
                    }
                } else {
                    if (animView.isAnimating()) {
                        animView.cancelAnimation();
                    }
                    helper.setVisible(R.id.Jv, false);
                }

                break;
            case 1:
                ActivityViewNew viewPager = helper.getView(R.id.Ov);
                // The banner pager is sized to the full screen width and 100dp high, converted to
                // pixels, on every bind.
                viewPager.setViewPagerParam(0, 0, DisplayUtils.getScreenWidth(), DisplayUtils.dip2px(100.0F));
                viewPager.setDot(false, false);
                viewPager.refreshData(item.dataX);
                break;
        }
    }

}
