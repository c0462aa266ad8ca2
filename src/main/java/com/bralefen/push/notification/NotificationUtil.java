/*
 * Guesses whether the system notification background is dark by building a sample notification,
 * inflating its content layout and reading a text color from it. getNotificationTextColor prefers
 * the title view's color and otherwise searches the tree with findTextColor. isDarkNotification
 * then reports dark when that color is not close to black by isColorSimilar.
 */
package com.bralefen.push.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.bralefen.R;
import com.bralefen.utils.StringUtils;

import java.util.LinkedList;

public class NotificationUtil {
    /**
     * Walks the view tree breadth-first, queueing child groups, and keeps the color of the last
     * TextView visited that is not opaque white; returns 0 when every TextView is white or none
     * exists, which isColorSimilar then reads as black.
     */
    private static int findTextColor(ViewGroup layout) {
        ViewGroup layout1;
        int ret = 0;
        LinkedList<ViewGroup> queue = new LinkedList<>();
        queue.add(layout);
        while (queue.size() > 0) {
            layout1 = queue.getFirst();
            for (int j = 0; j < layout1.getChildCount(); j++) {
                if (layout1.getChildAt(j) instanceof ViewGroup) {
                    queue.add((ViewGroup) layout1.getChildAt(j));
                } else if (layout1.getChildAt(j) instanceof TextView) {
                    if (((TextView) layout1.getChildAt(j)).getCurrentTextColor() != 0XFFFFFFFF) {
                        ret = ((TextView) layout1.getChildAt(j)).getCurrentTextColor();
                    }
                }
            }
            queue.remove(layout1);
        }
        return ret;
    }

    @SuppressLint("RestrictedApi")
    public static int getNotificationTextColor(Context context) {
        NotificationCompat.Builder b = new NotificationCompat.Builder(context);
        b.setOngoing(false).setPriority(Notification.PRIORITY_DEFAULT).setSmallIcon(R.drawable.sp)
                .setContentTitle(StringUtils.getString(R.string.qh))
                .setContentText(StringUtils.getString(R.string.ph))
                .setWhen(System.currentTimeMillis());

        Notification notification = b.build();
        try {
            int layoutId;
            // When the built notification has no content view, the builder's own content view is
            // tried; if both are null the answer is white, which isDarkNotification counts as a
            // dark background.
            if (notification.contentView != null) {
                layoutId = notification.contentView.getLayoutId();
            } else {
                if (b.getContentView() == null)
                    return Color.WHITE;
                layoutId = b.getContentView().getLayoutId();
            }
            ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
            if (layout == null) return Color.WHITE;

            if(layout.findViewById(android.R.id.title) != null) {
                return ((TextView) layout.findViewById(android.R.id.title)).getCurrentTextColor();
            }
            // No title view in this layout, search the whole view tree for a text color
            return findTextColor(layout);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception while inflating or reading the layout.
        return Color.BLACK;
    }

    public static boolean isDarkNotification(Context context) {
        return !isColorSimilar(Color.BLACK, getNotificationTextColor(context));
    }

    private static boolean isColorSimilar(int color1, int color2) {
        // Alpha is forced to opaque so only RGB matters; black against white gives sqrt(3 × 255²)
        // ≈ 441.7, not similar, while black against 0x666666 gives sqrt(3 × 102²) ≈ 176.7, under
        // 180 and so similar.
        color1 |= 0xFF000000;
        color2 |= 0xFF000000;
        int diffRed = Color.red(color1) - Color.red(color2);
        int diffGreen = Color.green(color1) - Color.green(color2);
        int diffBlue = Color.blue(color1) - Color.blue(color2);
        double color_distance = Math.sqrt(diffRed * diffRed + diffGreen * diffGreen
                + diffBlue * diffBlue);

        return color_distance < 180;
    }
}
