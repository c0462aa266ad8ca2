/*
 * A ViewPager adapter whose pages come from a fixed list of item holders. Each time a page is
 * instantiated, its holder's layout is inflated again and the holder is bound and created. The
 * holder's root view is returned as the page key, and that view is later removed from the
 * container.
 */
package com.pelmevio.emotion;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bralefen.views.adapter.ItemViewHolder;

import java.util.List;

public class EmotionAdapter extends PagerAdapter {
    private List<ItemViewHolder> holders;

    public EmotionAdapter(List<ItemViewHolder> holders) {
        this.holders = holders;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object here is the view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (holders == null) return 0;
        return holders.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same holder object is rebound to a newly inflated view every time its page is
        // recreated.
        ItemViewHolder holder = holders.get(position);
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        final View view = inflater.inflate(holder.getLayoutId(), container, false);
        holder.bindView(view);
        // The holder always gets position 0, not the page index.
        holder.onCreate(0);
        container.addView(holder.getView());
        // The view itself is the page key, which is why isViewFromObject compares by identity.
        return holder.getView();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
