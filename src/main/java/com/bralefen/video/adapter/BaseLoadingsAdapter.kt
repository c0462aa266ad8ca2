/*
 * Supplies ViewPager pages for a list of items, each page a new LiveLoadingView keyed by its
 * position and given the background URL the subclass returns. Pages are tracked by position in a
 * SparseArray while the pager holds them, so callers can reach a page's view, and dropped when the
 * pager destroys them.
 */
package com.bralefen.video.adapter

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bralefen.views.live.LiveLoadingView

/**
 * Pages of a vertical swipe screen: each page is a LiveLoadingView showing the item's background
 * while its content loads. Subclasses tell each page's background and author.
 */
abstract class BaseLoadingsAdapter<T> : PagerAdapter() {
    private var data: List<T> = emptyList()
    private val loadingViews = SparseArray<LiveLoadingView>()

    abstract fun getBackgroundUrl(position: Int): String?

    abstract fun getAuthorId(position: Int): String?

    fun setData(list: List<T>) {
        data = list
        notifyDataSetChanged()
    }

    fun getLoadingView(position: Int): LiveLoadingView? = loadingViews.get(position)

    override fun getCount(): Int = data.size

    /**
     * POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
     * setData refreshes pages even when the list keeps its size.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val loadingView = LiveLoadingView(container.context)
        loadingView.key = position
        loadingView.setLoadingData(getBackgroundUrl(position))
        container.addView(loadingView)
        loadingViews.put(position, loadingView)
        return loadingView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
        loadingViews.remove(position)
    }
}
