package com.bralefen.views.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps a view clear of the soft keyboard: while the keyboard covers the bottom of the window, the
 * bound view scrolls up so that the focused child (or the given anchor) ends offset dp above it,
 * and scrolls back when the keyboard hides.
 */
public class KeyBoardManger {
    private final int offsetDp;

    private KeyBoardManger(Builder builder) {
        this.offsetDp = builder.offset;
    }

    /**
     * scrollView scrolls; anchor is the view to keep visible, or null for whatever child of
     * scrollView has the focus.
     */
    public void bindView(final View scrollView, final View anchor) {
        if (scrollView == null) {
            return;
        }
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastScroll = 0;

            @Override
            public void onGlobalLayout() {
                View root = scrollView.getRootView();
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int keyboardHeight = root.getHeight() - visible.bottom;
                // Less than a quarter of the window is taken as no keyboard (navigation bar).
                if (keyboardHeight > root.getHeight() / 4) {
                    View target = anchor != null ? anchor : scrollView.findFocus();
                    if (target == null) {
                        return;
                    }
                    int[] location = new int[2];
                    target.getLocationInWindow(location);
                    int offset = EmoticonsKeyboardUtils.dip2px(scrollView.getContext(), offsetDp);
                    int covered = location[1] + target.getHeight() + offset - visible.bottom;
                    if (covered > 0) {
                        lastScroll += covered;
                        scrollView.scrollBy(0, covered);
                    }
                } else if (lastScroll > 0) {
                    scrollView.scrollBy(0, -lastScroll);
                    lastScroll = 0;
                }
            }
        });
    }

    public static class Builder {
        private int offset;

        /** Room in dp left between the kept view and the keyboard. */
        public Builder offset(int offset) {
            this.offset = offset;
            return this;
        }

        public KeyBoardManger build() {
            return new KeyBoardManger(this);
        }
    }
}
