/*
 * Base response listener with no-op callbacks and a cancel flag, which subclasses check to drop
 * responses.
 */
package com.prinono.zego

import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonAsyncRequestListener
import org.json.JSONObject

open class MultiSyncRequestListener:JsonAsyncRequestListener{

    /**
     * Set only by cancel and never cleared.
     */
    var isCancelled:Boolean = false

    fun cancel(){
        isCancelled = true
    }

    override fun onAsyncResponse(response: JSONObject?) {

    }

    override fun onFailure(e: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {

    }

    override fun onResponse(response: JSONObject?) {
    }

}
