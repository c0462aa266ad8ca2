/*
 * Sizes and labels a MsgView badge for an unread count. It shows a plain dot when there is nothing
 * to count, a round number badge for one digit, and a wider padded pill for larger counts. Both
 * methods cast the layout params to RelativeLayout.LayoutParams, so the badge must sit in a
 * RelativeLayout, and both ignore a null view.
 */
package com.bralefen.mytask.slidingTabLayout;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class UnreadMsgUtils {
    public static void setViewSize(MsgView tipView, int size) {
        if (tipView == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipView.getLayoutParams();
        // size is in pixels and is used as is for both sides.
        params.width = size;
        params.height = size;
        tipView.setLayoutParams(params);
    }

    public static void setUnreadCount(MsgView tipView, int unreadCount) {
        if (tipView == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipView.getLayoutParams();
        DisplayMetrics metrics = tipView.getResources().getDisplayMetrics();
        tipView.setVisibility(View.VISIBLE);
        if ( unreadCount<= 0) {
            // 显示小红点
            tipView.setStrokeWidth(0);
            tipView.setText("");
            // Pixel sizes are dp times density, truncated: 8 dp at density 1.5 is 12 px.
            params.width = (int) (8 * metrics.density);
            params.height = (int) (8 * metrics.density);
            tipView.setLayoutParams(params);

        } else {
            params.height = (int) (18 * metrics.density);
            //显示未读消息数量
            if (unreadCount > 0 && unreadCount < 10) {
                params.width = (int) (18 * metrics.density);
                tipView.setText(unreadCount + "");
            } else if (unreadCount > 9 && unreadCount < 100) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tipView.setPadding((int) (6 * metrics.density), 0, (int) (6 * metrics.density), 0);
                tipView.setText(unreadCount + "");
            } else {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tipView.setPadding((int) (6 * metrics.density), 0, (int) (6 * metrics.density), 0);
                tipView.setText("99+");
            }
            tipView.setLayoutParams(params);
        }
    }
}
