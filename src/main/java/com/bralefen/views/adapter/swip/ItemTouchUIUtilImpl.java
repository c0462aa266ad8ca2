/*
 * Holds three ItemTouchUIUtil strategies for drawing an item while a touch gesture moves it.
 * Gingerbread hides the real view and draws a translated copy onto the canvas. Honeycomb moves the
 * real view through its translation. Lollipop does the same, and also raises the active view above
 * its siblings' elevation, then restores the elevation when the view is cleared.
 */
package com.bralefen.views.adapter.swip;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchUIUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.R;

class ItemTouchUIUtilImpl {

    /**
     * 兼容低版本
     */
    static class Gingerbread implements ItemTouchUIUtil {

        /**
         * Shifts the canvas by the offsets, draws the child there, then restores the canvas so
         * later drawing is not shifted.
         */
        private void draw(Canvas c, RecyclerView parent, View view,
                          float dX, float dY) {
            c.save();
            c.translate(dX, dY);
            parent.drawChild(c, view, 0);
            c.restore();
        }

        @Override
        public void clearView(View view) {
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, View view,
                           float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Action state 2 is drawn in onDrawOver, so it lands above the other children; every
            // other state is drawn here, beneath them.
            if (actionState != 2) {
                draw(c, parent, view, dX, dY);
            }

        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, View view,
                               float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (actionState == 2) {
                draw(c, parent, view, dX, dY);
            }
        }

        @Override
        public void onSelected(View view) {
            // The real view is hidden while selected, so only the translated copy is seen;
            // clearView makes it visible again.
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 对TranslationX和TranslationY做了兼容
     */
    static class Honeycomb implements ItemTouchUIUtil {

        @Override
        public void clearView(View view) {
            // Resetting both translations returns the view to its layout position after the
            // gesture.
            ViewCompat.setTranslationX(view, 0f);
            ViewCompat.setTranslationY(view, 0f);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view,
                           float dX, float dY, int actionState, boolean isCurrentlyActive) {
            ViewCompat.setTranslationX(view, dX);
            ViewCompat.setTranslationY(view, dY);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView recyclerView,
                               View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        }

        @Override
        public void onSelected(View view) {

        }
    }

    /**
     * 对Elevation做了兼容
     */
    static class Lollipop extends Honeycomb {

        /**
         * Highest elevation among the other children; the item itself is skipped so its own raised
         * value does not feed back.
         */
        private float findMaxElevation(RecyclerView recyclerView, View itemView) {
            final int childCount = recyclerView.getChildCount();
            float max = 0;
            for (int i = 0; i < childCount; i++) {
                final View child = recyclerView.getChildAt(i);
                if (child == itemView) {
                    continue;
                }
                final float elevation = ViewCompat.getElevation(child);
                if (elevation > max) {
                    max = elevation;
                }
            }
            return max;
        }

        @Override
        public void clearView(View view) {
            // Puts back the saved elevation, then clears the tag so the next gesture saves a fresh
            // value.
            final Object tag = view.getTag(R.id.Yj);
            if (tag != null && tag instanceof Float) {
                ViewCompat.setElevation(view, (Float) tag);
            }
            view.setTag(R.id.Yj, null);
            super.clearView(view);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view,
                           float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (isCurrentlyActive) {
                // The tag holds the elevation from before the gesture. Only the first active
                // frame, when the tag is still null, saves it and raises the view to one above the
                // highest sibling, so siblings at 0 and 4 give 5.
                Object originalElevation = view.getTag(R.id.Yj);
                if (originalElevation == null) {
                    originalElevation = ViewCompat.getElevation(view);
                    final float newElevation = 1f + findMaxElevation(recyclerView, view);
                    ViewCompat.setElevation(view, newElevation);
                    view.setTag(R.id.Yj, originalElevation);
                }
            }
            super.onDraw(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
