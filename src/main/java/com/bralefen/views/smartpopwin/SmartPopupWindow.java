package com.bralefen.views.smartpopwin;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow around a content view, placed relative to an anchor view: vertically centred on
 * it (VERTICAL_CENTER), above (VERTICAL_ABOVE) or below it (VERTICAL_BELOW); horizontally centred
 * (HORIZONTAL_CENTER), to its left (HORIZONTAL_LEFT) or right (HORIZONTAL_RIGHT). Made through
 * Builder.build(activity, contentView).
 */
public class SmartPopupWindow extends PopupWindow {
    public static final int VERTICAL_CENTER = 0;
    public static final int VERTICAL_ABOVE = 1;
    public static final int VERTICAL_BELOW = 2;
    public static final int HORIZONTAL_CENTER = 0;
    public static final int HORIZONTAL_LEFT = 1;
    public static final int HORIZONTAL_RIGHT = 2;

    private SmartPopupWindow(View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /** Shows the popup next to anchor, at the given vertical and horizontal position. */
    public void showAtAnchorView(View anchor, int verticalPos, int horizontalPos) {
        View content = getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        // showAsDropDown places the popup's top left at the anchor's bottom left.
        int y;
        switch (verticalPos) {
            case VERTICAL_ABOVE:
                y = -anchor.getHeight() - height;
                break;
            case VERTICAL_BELOW:
                y = 0;
                break;
            default:
                y = -(anchor.getHeight() + height) / 2;
                break;
        }
        int x;
        switch (horizontalPos) {
            case HORIZONTAL_LEFT:
                x = -width;
                break;
            case HORIZONTAL_RIGHT:
                x = anchor.getWidth();
                break;
            default:
                x = (anchor.getWidth() - width) / 2;
                break;
        }
        showAsDropDown(anchor, x, y);
    }

    public static class Builder {
        private final Activity activity;
        private final View contentView;
        private boolean outsideTouchDismiss = true;

        private Builder(Activity activity, View contentView) {
            this.activity = activity;
            this.contentView = contentView;
        }

        public static Builder build(Activity activity, View contentView) {
            return new Builder(activity, contentView);
        }

        /** Whether a touch outside the popup closes it. */
        public Builder setOutsideTouchDismiss(boolean dismiss) {
            this.outsideTouchDismiss = dismiss;
            return this;
        }

        public SmartPopupWindow createPopupWindow() {
            SmartPopupWindow window = new SmartPopupWindow(contentView);
            window.setOutsideTouchable(outsideTouchDismiss);
            window.setFocusable(outsideTouchDismiss);
            // A background lets the window see outside touches.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            return window;
        }
    }
}
