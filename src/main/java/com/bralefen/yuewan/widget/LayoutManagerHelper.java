package com.bralefen.yuewan.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class LayoutManagerHelper {

    /**
     * Scrolls until the view at pos starts offset pixels from the RecyclerView's start edge, using
     * the slower of the two scrollers.
     */
    public static void smoothScrollToPositionWithOffset(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, int pos, int offset) {
        RecyclerView.SmoothScroller smoothScroller = new LinearScrollListener(recyclerView.getContext(), offset);
        smoothScroller.setTargetPosition(pos);
        layoutManager.startSmoothScroll(smoothScroller);
    }

    public static void smoothScrollToPositionWithOffsetFast(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, int pos, int offset) {
        RecyclerView.SmoothScroller smoothScroller = new FastLinearScrollListener(recyclerView.getContext(), offset);
        smoothScroller.setTargetPosition(pos);
        layoutManager.startSmoothScroll(smoothScroller);
    }

    public static class FastLinearScrollListener extends LinearSmoothScroller {

        private int offset;

        public FastLinearScrollListener(Context context, int offset) {
            super(context);
            this.offset = offset;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel, fixed whatever the screen density: 1000 px take about 90 ms
            // here, against 220 ms in LinearScrollListener.
            return 0.09f;
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Ignores the box and the snap preference and puts the view's start edge at offset:
            // viewStart 300 with offset 50 gives dt -250.
            return getOffset() - viewStart;
        }

        public int getOffset() {
            return offset;
        }
    }

    public static class LinearScrollListener extends LinearSmoothScroller {

        private int offset;

        public LinearScrollListener(Context context, int offset) {
            super(context);
            this.offset = offset;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return 0.22f;
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            return getOffset() - viewStart;
        }

        public int getOffset() {
            return offset;
        }
    }
}
