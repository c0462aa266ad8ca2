package com.prinono.zego

import android.text.TextUtils
import com.engine.utils.JSONUtils
import org.json.JSONObject

/**
 * One synced entry of a pull response: its key (id and version), the raw "data" object and the
 * object parsed from it by key (null for keys without a bean, or for an empty object).
 */
data class SyncValue(val syncKey: SyncKey, val json: JSONObject, val value: Any?) {

    fun getKey(): String = syncKey.key

    /** The id the key was registered with: the room the value belongs to. */
    fun getProomId(): String = syncKey.id

    fun getOwner(): String = syncKey.id

    fun matchesProomId(proomId: String?): Boolean = TextUtils.equals(syncKey.id, proomId)

    fun matchesRoom(roomId: String?): Boolean = TextUtils.equals(syncKey.id, roomId)

    /** False when the server sent an empty object for the key. */
    fun hasValue(): Boolean = json.length() > 0

    /** The parsed value when it is of the given class, else the raw data parsed as that class. */
    fun <T> parse(clazz: Class<T>): T? {
        if (clazz.isInstance(value)) {
            return clazz.cast(value)
        }
        return if (hasValue()) JSONUtils.fromJson(clazz, json.toString()) else null
    }

    fun <T> getObject(clazz: Class<T>): T? = parse(clazz)
}
