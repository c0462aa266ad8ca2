/*
 * Gathers one sync round's changes: putData stores a JSON object under its key and sets dirty,
 * while removed keys accumulate separately.
 */
package com.bralefen.proom

import org.json.JSONObject

class SyncChangedData {
    var dirty = false
    val removedKeys = ArrayList<String>()
    var data = JSONObject()
    var changeCount = 0
    fun putData(key: String, data: JSONObject) {
        dirty = true
        this.data.put(key, data)
    }

    fun addRemovedKey(key: String) {
        removedKeys.add(key)
    }

    fun containsUser(): Boolean {
        return removedKeys.contains("p_user")
    }
}
