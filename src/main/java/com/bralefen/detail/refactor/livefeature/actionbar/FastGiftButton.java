/*
 * A quick-send gift button built on the gift item view. It inflates its own layout, exposes its
 * icon so callers can read its size and window position, and reports the bound gift's remaining
 * free sends. The prepare, reset and bind hooks do nothing.
 */
package com.bralefen.detail.refactor.livefeature.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.detail.gift.GiftBaseItemView;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.utils.DisplayUtils;

public class FastGiftButton extends GiftBaseItemView {
    private SimpleDraweeView iconView;
    private int[] windowLocation = new int[2];
    /**
     * 30 dp converted to pixels once, when the view is created.
     */
    private int iconSize = DisplayUtils.dip2px(30.0F);

    @Override
    public SimpleDraweeView getImageView() {
        return iconView;
    }

    @Override
    public void init(Context context) {
        View.inflate(context, R.layout.B4, this);
        iconView = findViewById(R.id.Tc);
    }

    public FastGiftButton(Context context) {
        super(context);
    }

    public FastGiftButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastGiftButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * getLocationInWindow writes x, then y, into the reused array; only the icon's x is copied
     * into the inherited location field.
     */
    @Override
    public void updateLocation() {
        iconView.getLocationInWindow(windowLocation);
        if (windowLocation != null && windowLocation.length > 1) {
            location = windowLocation[0];
        }
    }

    @Override
    public void prepare() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void bind(GiftModel model, boolean isSelect, boolean inCombo) {

    }

    public int getIconSize() {
        return iconSize;
    }

    /**
     * How many free sends the bound gift has left; 0 without a gift or free info.
     */
    public int getGiftCount() {
        return (model != null && model.getGiftFreeInfoBean() != null) ? model.getGiftFreeInfoBean().getGiftCnt() : 0;
    }

}
