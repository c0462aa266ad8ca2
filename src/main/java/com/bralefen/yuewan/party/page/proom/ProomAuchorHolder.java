/*
 * One avatar cell in the horizontal anchor row of ProomRecommendFixedView, loading the user's
 * avatar URL with Fresco on each bind.
 */
package com.bralefen.yuewan.party.page.proom;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.party.bean.PartyRecomendBean;

public class ProomAuchorHolder extends ItemViewHolder<PartyRecomendBean.RecomendUser> {
    private SimpleDraweeView auchor_ic;
    private int mAuchorSpace;
    private int mAuchorSize;

    /**
     * ProomRecommendFixedView creates every cell with 0 for both values.
     */
    public ProomAuchorHolder(int mAuchorSpace, int mAuchorSize) {
        this.mAuchorSpace = mAuchorSpace;
        this.mAuchorSize = mAuchorSize;
    }

    @Override
    public void onCreate(int type) {
        auchor_ic=getView().findViewById(R.id.auchor_ic);
    }

    @Override
    public void onSetValues(PartyRecomendBean.RecomendUser item,
            PositionInfo extra) {
        // Recycled cells reuse the same view, so each bind replaces the previous avatar with this
        // item's image.
        FrescoImageLoader.getInstance().loadImage(auchor_ic, item.avatar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_proom_auchor;
    }
}
