/*
 * Abstracts where intents are launched from: a Context, plus plain and result-returning starts.
 */
package selnetor.com.permission.source

import android.content.Context
import android.content.Intent

abstract class Source {
    /**
     * 获取
     **/
    abstract val contextValue: Context


    abstract fun startIntent(intent: Intent)

    abstract fun startIntentForResult(intent: Intent, requestCode: Int)
}
