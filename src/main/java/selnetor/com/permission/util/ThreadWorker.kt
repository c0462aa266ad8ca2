/*
 * Routes runnables to one shared main-looper Handler, so posted work runs on the main thread and
 * can be cancelled by passing the same Runnable instance.
 */
package selnetor.com.permission.util

import android.os.Handler
import android.os.Looper

class ThreadWorker {


    companion object {
        /**
         * 主线程的handler
         **/
        private val mainHandler: Handler = Handler(Looper.getMainLooper())


        fun removeCallbacks(r: Runnable) {
            mainHandler.removeCallbacks(r)
        }

        fun remove(r: Runnable) = removeCallbacks(r)

        fun post2(r: Runnable) {
            mainHandler.post(r)
        }

        /**
         * The delay counts from the moment of posting, and removeCallbacks cancels the runnable if
         * it has not run yet.
         */
        fun postDelayed(r: Runnable, delayMillis: Long) {
            mainHandler.postDelayed(r, delayMillis)
        }

    }


}
