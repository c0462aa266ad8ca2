/*
 * Builder collects views with their px sizes and a radius. open adds those views straight into the
 * activity's content FrameLayout, and close detaches them. open works out each item's arc spot
 * into Item.x and Item.y. It then places the views there at once, or stacks them on the centre and
 * hands them to the animation handler. The open flag, not the view tree, decides whether open and
 * close act. If the context is not an Activity whose content is a FrameLayout, open does nothing.
 */
package com.bralefen.main.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A fan of action buttons that opens from a point at the bottom middle of the activity's content
 * area: the items spread on an arc above it (drawn over the content) and fold back into it on
 * close, animated by a MenuAnimationHandler or at once.
 */
public class FloatingActionMenu {

    /** One button of the menu and where it sits when open (top-left corner, size in px). */
    public static class Item {
        public View view;
        public int x;
        public int y;
        public int width;
        public int height;

        public Item(View view, int width, int height) {
            this.view = view;
            this.width = width;
            this.height = height;
        }
    }

    private final Context context;
    private final List<Item> subActionItems;
    private final MenuAnimationHandler animationHandler;
    private final int radius;
    /**
     * Set true only after every view is added, and cleared at the very start of close's work.
     */
    private boolean open;

    private FloatingActionMenu(Context context, List<Item> subActionItems, MenuAnimationHandler animationHandler, int radius) {
        this.context = context;
        this.subActionItems = subActionItems;
        this.animationHandler = animationHandler;
        this.radius = radius;
        if (animationHandler != null) {
            animationHandler.setMenu(this);
        }
    }

    public List<Item> getSubActionItems() {
        return subActionItems;
    }

    public boolean isOpen() {
        return open;
    }

    private FrameLayout getContainer() {
        if (context instanceof Activity) {
            View content = ((Activity) context).findViewById(android.R.id.content);
            // The content view is used only when it is a FrameLayout, because items are placed
            // through FrameLayout.LayoutParams margins.
            if (content instanceof FrameLayout) {
                return (FrameLayout) content;
            }
        }
        return null;
    }

    private Point getCenter(FrameLayout container) {
        // The centre is the middle of the bottom edge, e.g. (540, 1920) for a 1080×1920 container,
        // so the arc rises into view.
        return new Point(container.getWidth() / 2, container.getHeight());
    }

    /** Lays the items on the upper half circle around center, from left to right. */
    private void layoutItems(Point center) {
        int count = subActionItems.size();
        for (int i = 0; i < count; i++) {
            Item item = subActionItems.get(i);
            // The angles split the half turn from π to 2π into count+1 equal steps and skip both
            // ends. For 3 items that gives 225°, 270° and 315°. Screen y grows downward, so a
            // negative sine puts items above the centre. With radius 300 and centre (540, 1920),
            // the middle item is centred at (540, 1620).
            double angle = Math.PI + Math.PI * (i + 1) / (count + 1);
            // Subtracting half the item's size turns the arc point into the item's top-left
            // corner, which is what the margins need.
            item.x = (int) (center.x + radius * Math.cos(angle)) - item.width / 2;
            item.y = (int) (center.y + radius * Math.sin(angle)) - item.height / 2;
        }
    }

    public void open(boolean animated) {
        FrameLayout container = getContainer();
        if (container == null || open) {
            return;
        }
        // A running animation blocks opening, so the handler never drives two moves over the same
        // views.
        if (animationHandler != null && animationHandler.isAnimating()) {
            return;
        }
        Point center = getCenter(container);
        layoutItems(center);
        boolean animate = animated && animationHandler != null && !animationHandler.isAnimating();
        for (Item item : subActionItems) {
            // A view is taken off its old parent first, because addView throws if the child
            // already has a parent.
            if (item.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.view.getParent()).removeView(item.view);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(item.width, item.height);
            if (animate) {
                // When animated, every item starts stacked on the centre, and the handler moves it
                // out to x and y.
                params.setMargins(center.x - item.width / 2, center.y - item.height / 2, 0, 0);
            } else {
                params.setMargins(item.x, item.y, 0, 0);
            }
            container.addView(item.view, params);
        }
        if (animate) {
            animationHandler.animateOpen(center);
        }
        open = true;
    }

    public void close(boolean animated) {
        FrameLayout container = getContainer();
        if (!open) {
            return;
        }
        // The menu counts as closed even when no container is found, so a later open can run
        // again.
        open = false;
        // An animated close leaves the views to the handler. Otherwise (not animated, no handler,
        // no container, or the handler busy) they are removed right away.
        if (container != null && animated && animationHandler != null && !animationHandler.isAnimating()) {
            animationHandler.animateClose(getCenter(container));
            return;
        }
        for (Item item : subActionItems) {
            if (item.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.view.getParent()).removeView(item.view);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private final List<Item> subActionItems = new ArrayList<>();
        private MenuAnimationHandler animationHandler = new DefaultAnimationHandler();
        private int radius;

        public Builder(Context context) {
            this.context = context;
            // The default radius is 100 dp, e.g. 300 px at density 3.
            radius = (int) (100 * context.getResources().getDisplayMetrics().density);
        }

        /** Adds a button; its size is taken from its layout params (wrap gives 0 until measured). */
        public Builder addSubActionView(View view) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Positive layout-param sizes win, so a 48 px width is used as is. Otherwise the
            // measured size is used, which is 0 before a measure pass.
            int width = params != null && params.width > 0 ? params.width : view.getMeasuredWidth();
            int height = params != null && params.height > 0 ? params.height : view.getMeasuredHeight();
            subActionItems.add(new Item(view, width, height));
            return this;
        }

        public FloatingActionMenu build() {
            return new FloatingActionMenu(context, subActionItems, animationHandler, radius);
        }
    }
}
