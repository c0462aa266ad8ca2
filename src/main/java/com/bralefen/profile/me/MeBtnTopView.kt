/*
 * Reuses MeBtnView's attribute binding and badge logic, but inflates a different layout and has no
 * refresh behaviour.
 */
package com.bralefen.profile.me

import android.content.Context
import android.util.AttributeSet
import com.bralefen.R

class MeBtnTopView(context: Context, attrs: AttributeSet?) :
    MeBtnView(context, attrs) {

    override fun refresh() {
    }

    /**
     * The base init calls this during construction, before this subclass exists, so it may only
     * return a constant.
     */
    override fun getLayoutId(): Int = R.layout.od
}
