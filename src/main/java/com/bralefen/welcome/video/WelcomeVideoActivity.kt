/*
 * Shows the cached welcome videos in the vertical pager and finishes at once when the cache is
 * empty. Each page selection, and the first resume, starts a delay animation with swiping blocked;
 * hideLoading, reached through the contract, hides the current page's loading view and unblocks
 * swiping. The videos list is shared by reference with the page adapter, so it is filled after
 * super.onCreate and the adapter is then notified.
 */
package com.bralefen.welcome.video

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import com.bralefen.R
import com.bralefen.base.BaseApplication
import com.bralefen.utils.StringUtils
import com.bralefen.view.MyViewPager
import com.bralefen.views.live.LiveLoadingView
import com.lidroid.xutils.util.NetworkUtils

open class WelcomeVideoActivity : VerticalSwipeActivity<WelcomeVideo>() {
    var videos = ArrayList<WelcomeVideo>()
    /**
     * Made at field initialisation so it already exists when super.onCreate calls createFragment,
     * and the same instance is returned later in onResumeFragments.
     */
    var fragment2: WelcomeVideoFragment = WelcomeVideoFragment.create()
    private var firstResume = true
    var pageAdapter: PageAdapter? = null

    override fun getCount(): Int {
        return videos.size
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videos = GetWelcomeVideoUseCase.getVideos()
        if (videos.isEmpty()) {
            finish()
            return
        }
        this.videos.addAll(videos)
        // the pager took the adapter while the list was still empty
        pageAdapter?.notifyDataSetChanged()
        // Added alongside the base class listener that relays to the fragment; both are called on
        // a selection.
        viewPager?.addOnPageChangeListener(object : MyViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                showAllLoadingScroll()
                showDelayedLoading()
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            // Reports page 0 to the fragment on the first resume only; later resumes skip it.
            fragment2.onPageSelected(0)
            viewPager?.let {
                // Posted to the pager's queue so it runs after the current pass instead of inside
                // onResume.
                it.post { showDelayedLoading() }
            }
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun createFragment(): Fragment {
        return fragment2
    }

    override fun createAdapter(): PagerAdapter {
        // Built once over the still-empty videos list during super.onCreate; later calls return
        // the same adapter.
        if (pageAdapter == null) {
            pageAdapter = PageAdapter(videos).apply {
                setData(videos)
            }
        }
        return pageAdapter as PageAdapter
    }

    override fun hideLoading() {
        // A null pager gives -1, which skips hiding but still re-enables swiping.
        val i = viewPager?.currentItem ?: -1
        if (i != -1) {
            pageAdapter?.getLoadingView(i)?.hideLoading()
        }
        enableDispatch()
    }

    override fun onReset() {

    }

    override fun getItem(position: Int): WelcomeVideo {
        return videos[position]
    }

    private fun showAllLoadingScroll() {
        // Walks only the pager's attached child views, not every video; children that are not
        // LiveLoadingView are skipped.
        val itemCount = viewPager?.childCount ?: 0
        if (itemCount > 0) {
            var i = 0
            while (true) {
                val childView = viewPager?.getChildAt(i++)
                if (childView is LiveLoadingView) {
                    childView.showLoadingScroll()
                }
                if (i >= itemCount) {
                    break
                }
            }
        }
    }

    // Blocks swiping and shows the delay animation on the current page, with a tip depending on network state
    private fun showDelayedLoading() {
        if (pageAdapter != null && viewPager != null) {
            disableDispatch()
            val loadingView = pageAdapter?.getLoadingView(viewPager?.currentItem ?: 0)
            val delayTip = if (!NetworkUtils.isConnected(BaseApplication.getContext())) {
                StringUtils.getString(R.string.network_unavailable)
            } else {
                StringUtils.getString(R.string.loading_delay_tip)
            }
            loadingView?.showDelayAnim(delayTip)
        }
    }
}
