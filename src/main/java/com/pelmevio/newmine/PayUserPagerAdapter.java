/*
 * A pager adapter whose pages are the holders' inflated root views, and each view is also the
 * page's key object. instantiateItem inflates the holder's layout, binds it, runs onCreate and
 * adds the view; destroyItem removes it. A page that is instantiated again gets a fresh layout and
 * a second onCreate call.
 */
package com.pelmevio.newmine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class PayUserPagerAdapter extends PagerAdapter {

    private List<PayUserPagerHolder> holders;

    public void setHolders(List<PayUserPagerHolder> holders) {
        this.holders = holders;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Returns zero until setHolders is called, so the pager shows no pages before then.
        return (null == this.holders) ? (0) : (this.holders.size());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PayUserPagerHolder holder = this.holders.get(position);

        holder.bindView(LayoutInflater.from(container.getContext()).inflate(holder.getLayoutId(), container, false));
        holder.onCreate(0);

        container.addView(holder.getView());
        return holder.getView();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so an identity check is enough.
        return (view == object);
    }
}
