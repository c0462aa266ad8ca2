/*
 * Base cell view for backpack items: subclasses fill the protected child-view fields and the bound
 * item, while this class keeps a selection flag and caches the icon's horizontal position in the
 * window. Every layout pass refreshes that position through updateLocation, so getLocationX
 * reflects the last layout. select and deselect keep the local flag and the View's built-in
 * selected state in step, and isSelected reports the local flag.
 */
package com.bralefen.detail.gift;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.detail.gift.model.backpack.BackpackItem;

public class BaseBackpackItemView extends RelativeLayout {
    protected ImageView badgeView;
    protected View highlightView;
    protected SimpleDraweeView iconView;
    protected SimpleDraweeView secondIconView;
    protected TextView titleText;
    protected TextView subtitleText;
    protected TextView countText;
    protected TextView priceText;
    protected BackpackItem backpackItem;
    protected View selectedFrame;
    protected boolean selected = false;
    protected int locationX;
    /**
     * Reused buffer for getLocationInWindow; only index 0, the x coordinate, is copied into
     * locationX.
     */
    protected int[] location = new int[2];

    public BaseBackpackItemView(Context context) {
        super(context);
    }

    public BaseBackpackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBackpackItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(BackpackItem item, boolean isLL) {
    }

    public View getIconView() {
        return iconView;
    }

    public BackpackItem getItem() {
        return backpackItem;
    }

    public SimpleDraweeView getImageView() {
        return iconView;
    }

    public int getLocationX() {
        return locationX;
    }

    /**
     * A null context counts as finishing, while a context that is not an Activity itself, such as
     * a wrapper around one, counts as not finishing.
     */
    protected boolean isActivityFinishing() {
        Context context = getContext();
        if (context == null) {
            return true;
        }
        if ((context instanceof Activity)) {
            return ((Activity) context).isFinishing();
        }
        return false;
    }

    private void showSelectionState() {

    }

    private void clearSelectionState() {

    }

    public void select() {
        selected = true;
        setSelected(true);
        showSelectionState();
    }

    public void deselect() {
        selected = false;
        setSelected(false);
        clearSelectionState();
    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }

    /**
     * iconView must be set by a subclass before the first layout, since onLayout calls this and
     * dereferences it.
     */
    public void updateLocation() {
        iconView.getLocationInWindow(location);
        if (location != null && location.length > 1) {
            locationX = location[0];
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateLocation();
    }
}
