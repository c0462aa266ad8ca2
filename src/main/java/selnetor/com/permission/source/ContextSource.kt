/*
 * Wraps a plain Context as a Source. An Activity context launches intents directly; any other
 * context gets FLAG_ACTIVITY_NEW_TASK added first, which Android requires when starting an
 * activity from outside an Activity.
 */
package selnetor.com.permission.source

import android.app.Activity
import android.content.Context
import android.content.Intent

class ContextSource(context: Context) : Source() {

    /**
     * context
     **/
    var context: Context = context

    /**
     * 获取
     **/
    override val contextValue: Context
        get() = context


    override fun startIntent(intent: Intent) {
        if (context is Activity)
            (context as Activity).startActivity(intent)
        else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.context.startActivity(intent)
        }
    }

    override fun startIntentForResult(intent: Intent, requestCode: Int) {
        if (context is Activity) {
            (context as Activity).startActivityForResult(intent, requestCode)
        } else {
            // A non-Activity context has no result callback, so this falls back to a plain start
            // and requestCode goes unused.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.context.startActivity(intent)
        }
    }
}
