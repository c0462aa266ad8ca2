/*
 * Mutable record of one sync key, holding its id, last accepted version and exist flag; toJson
 * omits exist.
 */
package com.prinono.zego

import org.json.JSONException
import org.json.JSONObject

data class SyncKey(val key:String, val id:String, var v:Long, var exist:Boolean){

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("key",key)
        jsonObject.put("v",v)
        jsonObject.put("id",id)
        return jsonObject
    }
}
