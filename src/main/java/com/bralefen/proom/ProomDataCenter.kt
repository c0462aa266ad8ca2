/*
 * Holds the state of one room: the user list with seats and follow flags, per-seat layout rects
 * and video settings, a stable position index per user, and a JSON sync tree. updateUsers replaces
 * the user list, releases the positions of users who left and acquires positions for newcomers.
 * The sync tree is {"sync": data}, and createSyncData must run before putSyncObject, putSyncArray
 * or removeSyncData change anything. Puts tell registered ProomDataObserver instances which key
 * changed. applyParams records sync keys and maps each one to liveId, proomId or authorId for
 * MultiSyncPull, and clear wipes all of it, observers included.
 */
package com.bralefen.proom

import android.graphics.Rect
import android.os.Parcel
import android.text.TextUtils
import com.bralefen.bean.AuchorBean
import com.bralefen.proom.bean.ProomUser
import com.bralefen.proom.bean.ProomUsers
import com.bralefen.user.UserUtilsLite
import com.prinono.zego.MultiSyncPull
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is private, so create() is the only way to get an instance.
 */
class ProomDataCenter private constructor() {

    companion object {
        private const val TAG = "ProomDataCenter"

        fun create(): ProomDataCenter {
            return ProomDataCenter()
        }

        /**
         * Parses data as JSON and resolves a fixed expression against it; a parse failure is
         * printed, not rethrown.
         */
        fun debugSyncData(data: String) {
            try {
                val root = JSONObject(data)
                val expression = ProomExpression("aa", "sync:p_test.user.anchor.avatar")
                expression.resolve(root)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    var liveId: String? = null
    var proomId: String? = null
    var authorId: String? = null

    /**
     * Kept in the order the last updateUsers supplied, and getUserList hands out this same list,
     * not a copy.
     */
    private val users = ArrayList<ProomUser>()
    /**
     * Maps uid to seat, rebuilt on every updateUsers; users without a seat have no entry.
     */
    private val userSeats = HashMap<String, String>()
    val followedMap = HashMap<String, Boolean>()
    /**
     * Maps uid to the noble mystery_online flag, rebuilt on every updateUsers and read by
     * updateFollowState.
     */
    private val mysteryOnlineMap = HashMap<String, Boolean>()

    /**
     * Maps keyed by seat, except seatPositions, which is keyed by uid; updateUsers never touches
     * the seat-keyed ones, only clear empties them.
     */
    private val seatRects = HashMap<String, Rect>()
    private val seatFinalRects = HashMap<String, Rect>()
    /**
     * Values come from positionPool and may be NONE (-1) when all 9 slots were taken.
     */
    private val seatPositions = HashMap<String, Int>()
    private val seatVideo = HashMap<String, Int>()
    private val seatZoom = HashMap<String, Boolean>()
    private val seatBigger = HashMap<String, Boolean>()
    private val positionPool = PosGenerater()
    private val knownIds = HashSet<String>()
    /**
     * Filled by fillKeyMap from applyParams and only emptied by clear.
     */
    private val syncKeys = HashSet<String>()

    /**
     * syncRoot is the outer object and syncData the inner "sync" object; both stay null until
     * createSyncData.
     */
    private var syncRoot: JSONObject? = null
    private var syncData: JSONObject? = null

    private val observers = HashSet<ProomDataObserver>()

    fun reset() {
        clear()
    }

    fun clear() {
        // Observers are dropped as well, so anything still interested must add itself again after
        // clear or reset.
        clearObservers()

        users.clear()
        userSeats.clear()
        followedMap.clear()
        mysteryOnlineMap.clear()

        seatRects.clear()
        seatFinalRects.clear()
        seatPositions.clear()
        seatVideo.clear()
        seatZoom.clear()
        seatBigger.clear()
        positionPool.reset()
        knownIds.clear()
        syncKeys.clear()

        syncRoot = null
        syncData = null
    }

    fun isKnownId(id: String): Boolean {
        return knownIds.contains(id)
    }

    fun isSyncKey(key: String): Boolean {
        return syncKeys.contains(key)
    }

    fun getUserList(): List<ProomUser> {
        return users
    }

    fun getUserCount(): Int {
        return users.size
    }

    /**
     * Users whose user bean is null are skipped, so the result can be shorter than getUserCount().
     */
    fun getAnchors(): List<AuchorBean> {
        val result = ArrayList<AuchorBean>()
        for (user in users) {
            val bean = user.user ?: continue
            result.add(bean)
        }
        return result
    }

    fun getUserSeat(uid: String): String? {
        return userSeats[uid]
    }

    fun getFollowed(uid: String): Boolean? {
        return followedMap[uid]
    }

    fun setSeatRect(seat: String, rect: Rect) {
        seatRects[seat] = rect
    }

    fun getSeatRect(seat: String): Rect? {
        return seatRects[seat]
    }

    fun setSeatFinalRect(seat: String, rect: Rect) {
        seatFinalRects[seat] = rect
    }

    /**
     * Returns a copy of the final rect, or an empty rect if none is set.
     */
    fun getSeatFinalRect(seat: String): Rect {
        val rect = seatFinalRects[seat]
        if (rect != null) {
            return Rect(rect)
        }
        return Rect()
    }

    /**
     * All three maps are written together; the getters below return null for a seat that was never
     * set.
     */
    fun setSeatVideoInfo(seat: String, video: Int, zoom: Boolean, bigger: Boolean) {
        seatVideo[seat] = video
        seatZoom[seat] = zoom
        seatBigger[seat] = bigger
    }

    fun getVideo(seat: String): Int? {
        return seatVideo[seat]
    }

    fun getZoom(seat: String): Boolean? {
        return seatZoom[seat]
    }

    fun getBigger(seat: String): Boolean? {
        return seatBigger[seat]
    }

    fun findUserByLinkId(linkId: String): ProomUser? {
        for (user in users) {
            if (TextUtils.equals(linkId, user.link_id)) {
                return user
            }
        }
        return null
    }

    fun findUserByUid(uid: String): ProomUser? {
        for (user in users) {
            if (user.sameUser(uid)) {
                return user
            }
        }
        return null
    }

    /**
     * Works on a clone, so setting followed never changes the stored users. The current user and
     * users without a bean are skipped. A uid with no followedMap entry is marked followed: with
     * followedMap empty, every returned user has followed = true.
     */
    fun getFollowableUsers(): List<ProomUser> {
        val result = ArrayList<ProomUser>()
        val users = cloneUsers(users)
        val selfUid = UserUtilsLite.getUid()
        for (user in users) {
            val bean = user.user ?: continue
            if (TextUtils.equals(selfUid, bean.uid)) {
                continue
            }
            result.add(user)
            val followed = followedMap[bean.uid]
            if (followed != null) {
                bean.followed = followed
            } else {
                bean.followed = true
            }
        }
        return result
    }

    fun getUsersCopy(): List<ProomUser> {
        return cloneUsers(users)
    }

    /**
     * Makes a deep copy by writing the list to a Parcel and reading it back, so ProomUser must be
     * writable by Parcel. setDataPosition(0) rewinds to the start for the read, and recycle
     * returns the parcel to the pool once the copy exists.
     */
    fun cloneUsers(users: List<ProomUser>): List<ProomUser> {
        val parcel = Parcel.obtain()
        parcel.writeList(users)
        parcel.setDataPosition(0)
        @Suppress("UNCHECKED_CAST")
        val newList = parcel.readArrayList(ProomUser::class.java.classLoader) as List<ProomUser>
        parcel.recycle()
        return newList
    }

    /**
     * A mystery-online user is always stored and reported as followed. With mysteryOnlineMap["u1"]
     * = true, updateFollowState("u1", false) stores true and returns true.
     */
    fun updateFollowState(uid: String, followed: Boolean): Boolean {
        val mysteryOnline = mysteryOnlineMap[uid]
        if (mysteryOnline == true) {
            followedMap[uid] = true
            return true
        }
        followedMap[uid] = followed
        return followed
    }

    /**
     * Each of the arrays "liveid", "proomid" and "authorid" lists sync keys that map to the
     * matching id. A key found in more than one array keeps the last mapping (authorid wins),
     * arrays whose id is null or empty are ignored, and MultiSyncPull is only called when at least
     * one key was mapped.
     */
    fun applyParams(params: JSONObject?) {
        if (params != null) {
            val keyMap = HashMap<String, String>()
            fillKeyMap(params.optJSONArray("liveid"), liveId, keyMap)
            fillKeyMap(params.optJSONArray("proomid"), proomId, keyMap)
            fillKeyMap(params.optJSONArray("authorid"), authorId, keyMap)
            if (keyMap.size > 0) {
                MultiSyncPull.getInstance().applyKeyMap(keyMap)
            }
        }
    }

    @Throws(JSONException::class)
    fun getSyncData(params: JSONObject?): JSONObject? {
        if (params != null && syncData != null) {
            val keys = params.optJSONArray("syncKeys")
            if (keys != null) {
                val result = JSONObject()
                val length = keys.length()
                if (length > 0) {
                    for (i in 0 until length) {
                        val key = keys.optString(i)
                        if (TextUtils.isEmpty(key)) {
                            continue
                        }
                        val obj = syncData?.optJSONObject(key)
                        if (obj != null) {
                            result.put(key, obj)
                        }
                    }
                }
                return result
            }
        }
        return null
    }

    /**
     * Returns true even when the key was absent, false only when the tree does not exist;
     * observers are not notified.
     */
    fun removeSyncData(key: String): Boolean {
        val syncData = syncData
        if (syncRoot != null && syncData != null) {
            try {
                syncData.remove(key)
                return true
            } catch (e: Exception) {
            }

        }
        return false
    }

    /**
     * Only the first call per uid acquires a slot, and later calls return the stored value. A
     * stored NONE stays for that uid until releasePositions removes it.
     */
    fun assignPosition(uid: String): Int? {
        if (seatPositions[uid] == null) {
            seatPositions[uid] = positionPool.acquire()
        }
        return seatPositions[uid]
    }

    /**
     * Returns the uids that were dropped. The seat, follow and mystery maps are emptied first, so
     * follow states start afresh on every update. If has is false or data has no users, everyone
     * is removed. Example: with users [a, b] and new users [b, c], a is removed and its position
     * freed, b keeps its position, and c gets the lowest free index.
     */
    fun updateUsers(has: Boolean, data: ProomUsers?): List<String> {
        val removeUids = ArrayList<String>()
        val removePos = ArrayList<Int>()
        userSeats.clear()
        followedMap.clear()
        mysteryOnlineMap.clear()
        if (has) {
            val newUsers = data?.users
            if (newUsers != null) {
                val uids = ArrayList<String>()
                for (user in newUsers) {
                    val userData = user.user
                    // These users still enter users through addAll below; they just get no seat,
                    // mystery flag or position.
                    if (userData == null || TextUtils.isEmpty(userData.uid)) {
                        continue
                    }
                    uids.add(userData.uid)
                    mysteryOnlineMap[userData.uid] = userData.noble?.mystery_online ?: false
                    val seat = user.seat
                    if (seat != null) {
                        userSeats[userData.uid] = seat
                    }
                }
                for (user in users) {
                    val userData = user.user ?: continue
                    if (!uids.contains(userData.uid)) {
                        removeUids.add(userData.uid)
                    }
                }
                // Releasing before acquiring lets newcomers in this same call reuse the freed
                // slots: with all 9 taken, if a leaves and c joins, c gets a's old index.
                releasePositions(removeUids, removePos)
                users.clear()
                users.addAll(newUsers)
                // Acquisition follows list order, so the first new uid gets the lowest free index.
                for (uid in uids) {
                    if (seatPositions[uid] == null) {
                        seatPositions[uid] = positionPool.acquire()
                    }
                }
            } else {
                for (user in users) {
                    user.user?.also {
                        removeUids.add(it.uid)
                    }
                }
                users.clear()
                releasePositions(removeUids, removePos)
            }
        } else {
            for (user in users) {
                user.user?.also {
                    removeUids.add(it.uid)
                }
            }
            users.clear()
            releasePositions(removeUids, removePos)
        }
        return removeUids
    }

    /**
     * Uids without a stored position are skipped; each freed index goes back to the pool and into
     * removePos.
     */
    private fun releasePositions(removeUids: ArrayList<String>, removePos: ArrayList<Int>) {
        for (uid in removeUids) {
            val pos = seatPositions.remove(uid) ?: continue
            positionPool.release(pos)
            removePos.add(pos)
        }
    }

    /**
     * Adds whichever of the three ids are non-null; nothing removes them except clear.
     */
    fun collectKnownIds() {
        liveId?.also {
            knownIds.add(it)
        }
        proomId?.also {
            knownIds.add(it)
        }
        authorId?.also {
            knownIds.add(it)
        }
    }

    /**
     * Replaces any existing tree, so earlier sync contents are discarded.
     */
    fun createSyncData() {
        val syncData = JSONObject()
        this.syncRoot = syncData
        val data = JSONObject()
        this.syncData = data
        try {
            syncData.put("sync", data)
        } catch (e: Exception) {
        }
    }

    /**
     * Returns false and changes nothing when the tree is missing, the key is empty or data is
     * null. An existing value at key is replaced, and observers hear about it only when notify is
     * true.
     */
    fun putSyncObject(key: String, data: JSONObject?, notify: Boolean): Boolean {
        val syncData = syncData
        if (syncRoot != null && syncData != null && !TextUtils.isEmpty(key) && data != null) {
            try {
                syncData.put(key, data)
                if (notify) {
                    notifyKeyChanged(key)
                }
                return true
            } catch (e: Exception) {
            }

        }
        return false
    }

    /**
     * Same checks as putSyncObject, but observers are always notified.
     */
    fun putSyncArray(key: String, data: JSONArray?): Boolean {
        val syncData = syncData
        if (syncRoot != null && syncData != null && !TextUtils.isEmpty(key) && data != null) {
            try {
                syncData.put(key, data)
                notifyKeyChanged(key)
                return true
            } catch (e: Exception) {
            }

        }
        return false
    }

    /**
     * Returns the tree itself, so callers see later puts and can change it.
     */
    fun getSyncRootData(): JSONObject? {
        return syncRoot
    }

    /**
     * Held in a HashSet, so an observer added twice gets one callback and the call order is
     * unspecified; adding or removing observers from inside a callback would break the HashSet
     * iteration.
     */
    fun addObserver(observer: ProomDataObserver) {
        observers.add(observer)
    }

    fun removeObserver(observer: ProomDataObserver) {
        observers.remove(observer)
    }

    fun notifyDataChanged() {
        for (observer in observers) {
            observer.onDataChanged()
        }
    }

    fun notifyKeyChanged(key: String) {
        for (observer in observers) {
            observer.onKeyChanged(key)
        }
    }

    fun clearObservers() {
        observers.clear()
    }

    /**
     * 填充syncKeys
     */
    private fun fillKeyMap(syncKeys: JSONArray?, id: String?, result: HashMap<String, String>) {
        // The parameter syncKeys shadows the field, so the field is reached through this.syncKeys;
        // empty keys are neither recorded nor mapped.
        if (syncKeys != null && !TextUtils.isEmpty(id) && id != null) {
            val length = syncKeys.length()
            if (length > 0) {
                for (i in 0 until length) {
                    val key = syncKeys.optString(i)
                    if (!TextUtils.isEmpty(key)) {
                        this.syncKeys.add(key)
                        result[key] = id
                    }
                }
            }
        }
    }

}
