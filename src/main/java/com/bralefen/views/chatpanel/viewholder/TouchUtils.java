package com.bralefen.views.chatpanel.viewholder;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Lets a chat row's TextView react to taps on some of its clickable spans without a movement
 * method, so that a tap elsewhere on the row still reaches the row.
 */
public class TouchUtils {

    public interface Listener {
        /**
         * Told the time of a press that landed on one of the spans, to be passed back as
         * touchDownTime with the following events.
         */
        void updateTouchDownTime(long touchDownTime);
    }

    /**
     * Returns true when the event falls on a span of one of spanClasses: a press is remembered
     * through the listener, and a release within the long-press time after it clicks the span.
     */
    public static boolean onTouch(View v, long touchDownTime, MotionEvent event, Listener listener, Class[] spanClasses) {
        if (!(v instanceof TextView)) {
            return false;
        }
        TextView widget = (TextView) v;
        CharSequence text = widget.getText();
        if (!(text instanceof Spanned)) {
            return false;
        }
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            return false;
        }
        ClickableSpan span = findSpan(widget, (Spanned) text, event, spanClasses);
        if (span == null) {
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            if (listener != null) {
                listener.updateTouchDownTime(event.getEventTime());
            }
            return true;
        }
        if (event.getEventTime() - touchDownTime < ViewConfiguration.getLongPressTimeout()) {
            span.onClick(widget);
        }
        return true;
    }

    private static ClickableSpan findSpan(TextView widget, Spanned text, MotionEvent event, Class[] spanClasses) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = text.getSpans(offset, offset, ClickableSpan.class);
        for (ClickableSpan span : spans) {
            for (Class spanClass : spanClasses) {
                if (spanClass.isInstance(span)) {
                    return span;
                }
            }
        }
        return null;
    }
}
