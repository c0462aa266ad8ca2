package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager over a list of ready-made page views. With circling on (the default) it wraps from the
 * last page to the first and back; setCanBecircle(false) keeps it a plain row of pages.
 */
public class BrowserViewsPager extends ViewPager {

    /** Pages each side of the real ones when circling, so that swiping past an end is possible. */
    private static final int CIRCLE_LOOPS = 100;

    private final List<View> views = new ArrayList<>();
    private boolean canBecircle = true;
    private final ViewsAdapter adapter = new ViewsAdapter();

    public BrowserViewsPager(Context context) {
        this(context, null);
    }

    public BrowserViewsPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    public void setCanBecircle(boolean canBecircle) {
        this.canBecircle = canBecircle;
        adapter.notifyDataSetChanged();
    }

    /** The page views, as last given to initOrUpdateViews. */
    public List<View> getList() {
        return views;
    }

    public void initOrUpdateViews(List<View> pageViews) {
        views.clear();
        if (pageViews != null) {
            views.addAll(pageViews);
        }
        adapter.notifyDataSetChanged();
        setCurrentItem(isCircling() ? views.size() * CIRCLE_LOOPS / 2 : 0, false);
    }

    private boolean isCircling() {
        return canBecircle && views.size() > 1;
    }

    private class ViewsAdapter extends PagerAdapter {

        /** Position each page view was last instantiated for. */
        private final Map<View, Integer> shownAt = new HashMap<>();

        @Override
        public int getCount() {
            return isCircling() ? views.size() * CIRCLE_LOOPS : views.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = views.get(position % views.size());
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            shownAt.put(view, position);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View) object;
            Integer shown = shownAt.get(view);
            if (view.getParent() == container && (shown == null || shown == position)) {
                container.removeView(view);
                shownAt.remove(view);
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
