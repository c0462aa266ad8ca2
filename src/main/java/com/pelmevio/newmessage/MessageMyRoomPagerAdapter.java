/*
 * Pager adapter whose pages are the views of a shared list of MessageNewMyRoomItemHolder objects.
 * The page count follows the list, each page is inflated from its holder's layout and started
 * through the holder's onCreate, and the page view itself is the pager's key object.
 */
package com.pelmevio.newmessage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bralefen.views.adapter.ItemViewHolder;

import java.util.List;

public class MessageMyRoomPagerAdapter extends PagerAdapter {

    private List<MessageNewMyRoomItemHolder> holders;

    public void setHolders(List<MessageNewMyRoomItemHolder> holders) {
        this.holders = holders;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getCount() {
        // Stays zero until setHolders supplies a list.
        return holders == null ? 0 : holders.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each time the pager creates a page, the holder gets a freshly inflated view and onCreate
        // runs again, which rebuilds its views and reloads its data.
        ItemViewHolder holder = holders.get(position);
        holder.bindView(LayoutInflater.from(container.getContext()).inflate(holder.getLayoutId(), container, false));
        holder.onCreate(0);
        container.addView(holder.getView());
        // Returning the view lets isViewFromObject match it by identity and lets destroyItem cast
        // it back to a View.
        return holder.getView();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
