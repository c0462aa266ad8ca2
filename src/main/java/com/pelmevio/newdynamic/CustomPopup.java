/*
 * Shows a given view in a focusable, wrap-content PopupWindow dropped below an anchor, with
 * offsets taken from measured sizes. The constructor's second argument becomes the popup content.
 * showAtLeft shifts it left, and showRelativeTo nudges it so its right and bottom edges stay
 * inside a second view's screen bounds. release dismisses the popup and drops both references,
 * after which neither show method can run.
 */
package com.pelmevio.newdynamic;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class CustomPopup {
    private PopupWindow popupWindow;
    private View contentView;

    public CustomPopup(Context context, View anchor) {
        contentView = anchor;
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }


    public void release() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = null;
        contentView = null;
    }

    public void dismiss() {
        if(popupWindow != null){
            popupWindow.dismiss();
        }
    }

    public void showAtLeft(View anchor) {
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();
        // Measuring with UNSPECIFIED gives the content's natural size before it has ever been laid
        // out.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int contentWidth = contentView.getMeasuredWidth();
        int contentHeight = contentView.getMeasuredHeight();
        // Shifts the popup left by three quarters of its width: 200px of content gives -150,
        // leaving 50px over the anchor's left edge.
        int xOffset = -contentWidth*3/4;

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

       popupWindow.showAsDropDown(anchor, xOffset, 0);
    }

    /**
     * The naming is swapped here: anchorWidth, anchorHeight, ax and ay describe relativeTo, while
     * relativeToWidth, relativeToHeight, aax and aay describe anchor.
     */
    public void showRelativeTo(View anchor, View relativeTo) {
        int anchorWidth = relativeTo.getWidth();
        int anchorHeight = relativeTo.getHeight();
        int relativeToWidth = anchor.getWidth();
        int relativeToHeight = anchor.getHeight();
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int contentWidth = contentView.getMeasuredWidth();
        int contentHeight = contentView.getMeasuredHeight();
        int xOffset = relativeToWidth/3;
        // This offset lifts the popup from the anchor's bottom to a quarter of its height below
        // its top, matching contentStartScreenY below.
        int yOffset = -relativeToHeight*3/4;

        int[] anchorLoc = new int[2];
        relativeTo.getLocationOnScreen(anchorLoc);
        int ax = anchorLoc[0];
        int ay = anchorLoc[1];

        int[] relativeToLoc = new int[2];
        anchor.getLocationOnScreen(relativeToLoc);
        int aax = relativeToLoc[0];
        int aay = relativeToLoc[1];

        int contentStartScreenX = aax +xOffset;
        int contentEndScreenX = aax +xOffset+ contentWidth;
        int contentStartScreenY = aay + relativeToHeight/4;
        int contentEndScreenY = aay + relativeToHeight/4+contentHeight;

        // 超出边界时往回收
        if (contentEndScreenX > ax + anchorWidth) {
            // Example: relativeTo at x 0 with width 1080, anchor at x 900 with width 90, content
            // 300 wide: start 930, end 1230, gap 150, so xOffset 30 becomes -120 and the right
            // edge lands on 1080.
            int gap = contentEndScreenX - (ax + anchorWidth);
            xOffset = xOffset - gap;
        }

        if (contentEndScreenY > ay + anchorHeight) {
            // Same pull-back vertically: any overflow past relativeTo's bottom moves the popup up
            // by that much. Left and top edges are not checked.
            int gap = contentEndScreenY - (ay + anchorHeight);
            yOffset = yOffset - gap;
        }

        popupWindow.showAsDropDown(anchor, xOffset, yOffset);
    }
}
