/*
 * Adapts an androidx Fragment to Source by delegating both starts to the fragment, so results come
 * back to that fragment.
 */
package selnetor.com.permission.source

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

/**
 * contextValue uses context!!, so reading it throws NullPointerException while the fragment is not
 * attached.
 */
class SupportFragmentSource(fragment: Fragment) : Source() {

    /**
     * fragment
     **/
    var fragment: Fragment = fragment

    /**
     * 获取
     **/
    override val contextValue: Context
        get() = this.fragment.context!!

    override fun startIntent(intent: Intent) {
        this.fragment.startActivity(intent)
    }


    override fun startIntentForResult(intent: Intent, requestCode: Int) {
        this.fragment.startActivityForResult(intent, requestCode)
    }
}
