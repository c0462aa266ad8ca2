/*
 * Base activity that puts a subclass-made fragment into a container and a subclass-made adapter
 * into a vertical pager, relaying each selected page to the fragment. Touch dispatch on the pager
 * is switched by enableDispatch and disableDispatch, which subclasses call around loading.
 * onCreate calls createFragment and createAdapter before any subclass onCreate body runs, so
 * whatever they use must already be set by field initialisers.
 */
package com.bralefen.welcome.video

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import com.bralefen.R
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.view.MyViewPager
import com.bralefen.views.VerticalViewPager

abstract class VerticalSwipeActivity<T> : BaseFragmentActivity(), VerticalSwipeContract.Activity<T> {

    var fragment: VerticalSwipeContract.Fragment? = null
    var viewPager: VerticalViewPager? = null

    override fun enableDispatch() {
        viewPager?.let {
            it.setDispatch(true)
        }
    }

    override fun disableDispatch() {
        viewPager?.let {
            it.setDispatch(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vertical_swipe)
        val fragment = createFragment()
        // Only a fragment implementing the contract receives page relays; it is added to the
        // container either way.
        if (fragment is VerticalSwipeContract.Fragment) {
            this.fragment = fragment
        }
        // commitAllowingStateLoss lets the transaction go through even after state was saved, at
        // the cost of it not being restored.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, FRAGMENT_TAG)
                .commitAllowingStateLoss()
        viewPager = findViewById(R.id.vertical_view_pager)
        val adapter = createAdapter()
        viewPager?.let {
            it.adapter = adapter
            it.addOnPageChangeListener(object : MyViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    this@VerticalSwipeActivity.fragment?.onPageSelected(position)
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
            it.setDispatch(true)
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Calls createFragment again instead of using the stored field; WelcomeVideoActivity
        // returns the same instance, so this is the view of the fragment added in onCreate.
        viewPager?.setTouchView(createFragment().view)
    }

    abstract fun createFragment(): Fragment
    abstract fun createAdapter() : PagerAdapter
    open fun onReset() {

    }
    companion object {
        const val FRAGMENT_TAG = "fragmen_tag"
    }
}
