/*
 * Two-way contract: the activity tells the fragment about page selection and finishing, and the
 * fragment asks for items, loading and touch control.
 */
package com.bralefen.welcome.video

interface VerticalSwipeContract {
    interface Fragment {
        fun onPageSelected(position: Int)

        fun onFinish()
    }

    interface Activity<T> {
        fun hideLoading()
        fun getItem(position: Int): T
        fun getCount(): Int
        fun enableDispatch()
        fun disableDispatch()
    }
}
