/*
 * Keeps a concurrent map of sync keys, each with an id, a last accepted version and an exist flag,
 * and polls the multi-pull endpoint with all of them on a Timer. A response entry is accepted only
 * when its id matches the stored key and its version is higher. Accepted entries are parsed into
 * beans by key name and posted to the registered listeners on the main looper. The smallest
 * positive callfreq among accepted entries resets the poll period. parseSyncData and
 * parseScoreData apply the same version rules to JSON obtained elsewhere, and stopSync cancels the
 * polling and clears every key.
 */
package com.prinono.zego

import android.os.Handler
import android.text.TextUtils
import com.engine.utils.JSONUtils
import com.bralefen.base.BaseApplication
import com.bralefen.bean.feed.PRoomBean
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean
import com.bralefen.gift.notice.announcement.LiveAnnouncement
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.JsonPostRequest
import com.bralefen.proom.bean.ProomGiftTags
import com.bralefen.proom.bean.ProomIncome
import com.bralefen.proom.bean.ProomNaming
import com.bralefen.proom.bean.ProomSetting
import com.bralefen.proom.bean.ProomUniqueGift
import com.bralefen.proom.bean.ProomUsers
import com.bralefen.yuewan.bean.LevelResBean
import com.pelmevio.sudgame.GameStatusBean
import com.pelmevio.sudgame.GameSyncBean
import com.prinono.zego.bean.H5WanBean
import com.prinono.zego.bean.HostSyncPullBean
import org.json.JSONArray
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap

class MultiSyncPull {

    /**
     * Timer and timerTask are always replaced together by scheduleSync, which cancels the old
     * Timer thread before starting a new one.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Handle of the latest pull request, so stopSync can cancel it.
     */
    private var syncTask: HttpTask? = null
    private var retryTask: HttpTask? = null
    /**
     * A delay of 0 makes each scheduleSync fire a request at once, then every period milliseconds.
     */
    private var delay:Long = 0
    /**
     * Poll interval in milliseconds; server callfreq in seconds overwrites it, and values of 0 or
     * less fall back to 5000 in scheduleSync.
     */
    private var period:Long = 5000
    /**
     * Listener callbacks are posted here so they run on the main looper, not on the thread that
     * delivered the response.
     */
    private val handler = Handler(BaseApplication.getContext().mainLooper)
    /**
     * Read by the Timer thread and the response callback while the public methods write it, hence
     * a concurrent map.
     */
    private val syncKeys = ConcurrentHashMap<String,SyncKey>()
    private var listeners = HashSet<MultiSyncListener>()
    /**
     * Listener of the most recent request only; stopSync cancels this one, and each requestSync
     * replaces it.
     */
    private var requestListener:MultiSyncRequestListener? = null
    /**
     * Stays 0 until markStartTime runs, in which case the duration parameter counts seconds since
     * the epoch.
     */
    private var syncStartTime:Long = 0

    /**
     * Sync Key 发生的更改
     * @param key String   Key
     * @param id String    Key的Id
     * @param version Long Key的版本
     */
    fun putKey(key:String,id:String,version:Long){
        // Overwrites any existing entry with exist false and does not reschedule polling.
        syncKeys[key] = SyncKey(key,id,version,false)
    }

    fun addListener(syncListener: MultiSyncListener){
        listeners.add(syncListener)
    }

    /**
     * Returns true whenever the stored entry changed. Example: stored (id "a", v 3);
     * updateKey(k,"a",5) stores v 5 with exist true, updateKey(k,"a",3) returns false, and
     * updateKey(k,"b",1) replaces it with exist false. Never reschedules polling.
     */
    fun updateKey(key:String, id:String, v:Long):Boolean{
        val syncKey:SyncKey? = syncKeys[key]
        return if(syncKey != null){
            if(!TextUtils.equals(id,syncKey.id)){
                syncKeys[key] = SyncKey(key, id, v, false)
                true
            }else{
                if(syncKey.v < v){
                    syncKeys[key] = SyncKey(key,id,v,true)
                    true
                }else{
                    // Version 未修改，忽略
                    false
                }
            }
        }else{
            syncKeys[key] = SyncKey(key,id,v,false)
            true
        }
    }

    fun resetKey(key: String,id: String){
        // Only a missing key or a different id resets it. Version 0 means any response version
        // above 0 is accepted, and scheduleSync then requests at once.
        if(syncKeys[key] == null || !TextUtils.equals(id,syncKeys[key]?.id)){
            syncKeys[key] = SyncKey(key, id, 0, false)
            scheduleSync()
        }
    }

    /**
     * Polling restarts once, and only if at least one entry was added or had its id changed.
     */
    fun applyKeyMap(keyMap:HashMap<String,String>){
        val keys = keyMap.keys
        var hasNewKey = false
        keys.forEach {
            // The map lookup returns a nullable type, so a null value skips the entry.
            val id = keyMap[it] ?: return@forEach
            if(setKeyIfChanged(it,id))
                hasNewKey = true
        }
        if(hasNewKey)
            scheduleSync()
    }

    /**
     * Same updates as applyKeyMap without rescheduling; the changes go out on the next timer tick.
     */
    fun applyKeyMapQuiet(keyMap:HashMap<String,String>){
        val keys = keyMap.keys
        keys.forEach {
            val id = keyMap[it] ?: return@forEach
            setKeyIfChanged(it,id)
        }
    }

    /**
     * A new or changed key gets version 0 and exist false, so the next matching response with any
     * positive version is accepted.
     */
    fun setKeyIfChanged(key:String,id:String):Boolean{
        return if(syncKeys[key] == null || !TextUtils.equals(id,syncKeys[key]?.id)){
            syncKeys[key] = SyncKey(key, id, 0, false)
            true
        }else{
            false
        }
    }

    /**
     * Every missing key gets the same id and version; keys already present are left untouched.
     */
    fun addMissingKeys(keys:HashSet<String>,id: String,version: Long){
        keys.forEach {
            if(syncKeys[it] == null){
                syncKeys[it] = SyncKey(it,id,version,false)
            }
        }
    }

    /**
     * Entries with version 0 or no data object are skipped. Unlike requestSync, an unknown key or
     * a changed id is adopted here, provided the entry exists and has non-empty data. Returns null
     * when nothing was accepted.
     */
    fun parseSyncData(time:Long,dataJson:JSONObject):MultiSyncData?{
        val valueMap = HashMap<String,SyncValue>()
        val keys = dataJson.keys()
        while (keys.hasNext()){
            val key = keys.next()
            val data = dataJson.optJSONObject(key) ?: continue
            val exists = data.optBoolean("exists")
            val id = data.optString("id")
            val version = data.optLong("v")
            val value = data.optJSONObject("data")
            if(version == 0L || value == null){
                continue
            }
            val syncKey = syncKeys[key]
            if(syncKey == null || !TextUtils.equals(id,syncKey.id)){
                // id更新了，特殊处理
                if(exists && value.length() > 0){
                    // Replacing the key with the server's id and version means later polls send
                    // that id.
                    val newKey = SyncKey(key,id,version,exists)
                    syncKeys[key] = newKey
                    val parseValue = parseValue(key,value)
                    valueMap[key] = SyncValue(newKey,value,parseValue)
                }
                continue
            }
            // Sync Key 版本更新
            if(syncKey.v < version){
                // The version is stored even when the value is then ignored, so the same update is
                // not reported again.
                syncKey.v = version
                // Example: local exist false and server sends v 7 with data {} gives v 7 stored,
                // no value emitted.
                if(value.length() == 0  && !syncKey.exist){
                    // 本地数据为空，且服务器下发空数据
                }else{
                    syncKey.exist = exists
                    val parseValue = parseValue(key,value)
                    valueMap[key] = SyncValue(syncKey,value,parseValue)
                }
            }
        }

        return if(valueMap.size > 0){
            MultiSyncData(time,valueMap)
        }else{
            null
        }
    }

    /**
     * 按 version 解析 p_t_score_beans_day 数据
     * @param time Long
     * @param dataJson JSONObject
     * @return MultiSyncData?
     */
    fun parseScoreData(time:Long,dataJson:JSONObject):MultiSyncData?{
        val valueMap = HashMap<String,SyncValue>()
        val version = dataJson.optLong("version")
        val syncKey = syncKeys[P_T_SCORE_BEANS_DAY_KEY]
        if(syncKey != null &&  syncKey.v < version){
            syncKey.v = version

            if(dataJson.length() > 0){
                val parseValue = parseValue(P_T_SCORE_BEANS_DAY_KEY,dataJson)
                valueMap[P_T_SCORE_BEANS_DAY_KEY] = SyncValue(syncKey,dataJson,parseValue)
            }
        }

        return if(valueMap.size > 0){
            MultiSyncData(time,valueMap)
        }else{
            null
        }
    }

    fun removeKey(key:String){
        syncKeys.remove(key)
    }

    fun removeListener(syncListener: MultiSyncListener){
        listeners.remove(syncListener)
    }

    fun markStartTime(){
        syncStartTime = System.currentTimeMillis()
    }

    /**
     * Runs on the Timer thread; with no keys registered the tick sends nothing.
     */
    private fun requestSync(){
        if(syncKeys.isEmpty()){
            return
        }

        // A new listener per request; an earlier one that is still in flight is not cancelled by
        // stopSync.
        val listener = object : MultiSyncRequestListener(){
            override fun onAsyncResponse(response: JSONObject?) {
                // Drops responses that arrive after stopSync cancelled this listener.
                if(isCancelled)
                    return
                response?.let {
                    val data = response.optJSONObject("data") ?: return
                    val serverTime = response.optLong("time")
                    val valueMap = HashMap<String,SyncValue>()

                    val iterator = data.keys()
                    // Tracks the smallest callfreq among accepted entries only; it stays at
                    // Long.MAX_VALUE if none are accepted.
                    var minFreq = Long.MAX_VALUE
                    while (iterator.hasNext()){
                        val key = iterator.next()
                        val dataItem = data.optJSONObject(key) ?: continue
                        val callFreq = dataItem.optLong("callfreq")
                        val exists = dataItem.optBoolean("exists")
                        val id = dataItem.optString("id")
                        val version = dataItem.optLong("v")
                        val value = dataItem.optJSONObject("data")

                        val syncKey = syncKeys[key]
                        // id not equal . discard.
                        if(syncKey != null && TextUtils.equals(id,syncKey.id)){
                            if(version !=0L && value != null && syncKey.v < version ){
                                syncKey.v = version
                                // Same rule as parseSyncData: an empty value for a key with no
                                // local data updates the version but emits nothing.
                                if(value.length() == 0 && !syncKey.exist){
                                    // do nothing
                                }else{
                                    syncKey.exist = exists
                                    if(callFreq < minFreq)
                                        minFreq = callFreq
                                    val syncValue = SyncValue(syncKey,value,parseValue(key,value))
                                    valueMap[key] = syncValue
                                }
                            }
                        }
                    }

                    if(valueMap.size > 0){
                        // Checked again because stopSync may have run while the entries were
                        // parsed.
                        if(isCancelled)
                            return
                        // Example: smallest callfreq 3 gives period 3000; if that differs from the
                        // current period, scheduleSync restarts the Timer and fires a new request
                        // at once. A callfreq of 0 or a missing one is ignored.
                        if(minFreq < Long.MAX_VALUE && minFreq > 0){
                            val freq = minFreq * 1000
                            if(freq != period){
                                period = freq
                                scheduleSync()
                            }
                        }

                        val syncData = MultiSyncData(serverTime,valueMap)
                        handler.post {
                            notifyListeners(syncData)
                        }
                    }
                }
            }

            // Failures are ignored; the Timer keeps firing, so the next tick retries.
            override fun onFailure(e: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {

            }

            private fun notifyListeners(syncPullData: MultiSyncData){
                listeners.forEach {
                    it.onSyncData(syncPullData)
                }
            }

        }.also { requestListener = it }

        // The duration parameter is the whole seconds since markStartTime.
        val requestUrl = StringBuffer().append(HttpConstant.Sync.multiPullUrl).append("?")
            .append("duration=").append((System.currentTimeMillis()- syncStartTime) / 1000).toString()

        val postKeys = JSONObject()
        val keysArray = JSONArray()
        // Every registered key is sent with its key, v and id, whatever its exist flag.
        syncKeys.map {
            keysArray.put(it.value.toJson())
        }
        postKeys.put("data",keysArray)

        val request = JsonPostRequest(requestUrl,listener,postKeys.toString())
        // Request-level retry is off; the periodic Timer supplies the next attempt.
        request.setRetry(false)
        syncTask = HttpClient.send(request)
    }

    /**
     * Maps a key name to its bean class through JSONUtils. Empty data or an unlisted key gives
     * null, though the raw JSON still reaches listeners in SyncValue. Both p_room and live_state
     * parse as PRoomBean.
     */
    private fun parseValue(key: String,data:JSONObject):Any?{
        if(data.length() == 0)
            return null

        return when(key){
            "p_room_gift_tags" -> JSONUtils.fromJson(ProomGiftTags::class.java,data.toString())
            "h5_wan" -> JSONUtils.fromJson(H5WanBean::class.java,data.toString())
            "p_room" -> JSONUtils.fromJson(PRoomBean::class.java,data.toString())
            "p_user" -> JSONUtils.fromJson(ProomUsers::class.java,data.toString())
            "p_income" -> JSONUtils.fromJson(ProomIncome::class.java,data.toString())
            "p_naming" -> JSONUtils.fromJson(ProomNaming::class.java,data.toString())
            "p_setting" -> JSONUtils.fromJson(ProomSetting::class.java,data.toString())

            // link 游戏
            "guess_word_is_start" -> JSONUtils.fromJson(GameSyncBean::class.java,data.toString())
            "resource_url" -> JSONUtils.fromJson(LevelResBean::class.java,data.toString())
            "game_status" -> JSONUtils.fromJson(GameStatusBean::class.java,data.toString())
            "room_notice" -> JSONUtils.fromJson(LiveAnnouncement::class.java,data.toString())
            "p_room_unique_gift" -> JSONUtils.fromJson(ProomUniqueGift::class.java,data.toString())
            "link_mic" -> JSONUtils.fromJson(PRoomLinkBean::class.java,data.toString())
            "live_state" -> JSONUtils.fromJson(PRoomBean::class.java,data.toString())
            "buff_price"->JSONUtils.fromJson(HostSyncPullBean.BuffPrice::class.java,data.toString())
            else->null
        }
    }

    /**
     * Called from the public methods and from the response callback. Each call cancels the
     * previous Timer and task and starts a fresh Timer whose first run is immediate.
     */
    fun scheduleSync(){
        timer?.cancel()
        timer = null
        timerTask?.cancel()
        timerTask = null

        timer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                requestSync()
            }
        }
        timerTask = task

        if(period <= 0){
            // 周期无效时恢复为五秒
            period = 5000
        }
        timer?.schedule(task,delay,period)
    }

    /**
     * Cancels the Timer, the in-flight request and the current listener's delivery. Registered
     * listeners are kept and will receive data again after new keys are added and polling is
     * rescheduled.
     */
    fun stopSync(){
        timer?.cancel()
        timer = null
        timerTask?.cancel()
        timerTask=null
        syncTask?.cancel()
        syncTask = null
        retryTask?.cancel()
        retryTask=null
        requestListener?.cancel()
        requestListener = null

        // With no keys, any Timer tick that still runs returns before sending.
        syncKeys.clear()
    }

    companion object{
        @JvmField
        val TAG = "MultiSyncPull"

        @JvmField
        val P_SETTING_KEY = "p_setting"
        @JvmField
        val P_USER_KEY = "p_user"
        @JvmField
        val P_INCOME_KEY = "p_income"
        @JvmField
        val P_ROOM_GIFT_TAGS_KEY = "p_room_gift_tags"
        @JvmField
        val P_NAMING_KEY = "p_naming"
        @JvmField
        val P_LAYOUT_KEY = "p_layout"
        @JvmField
        val P_GAME_KEY = "p_game"
        @JvmField
        val P_BOSS_KEY = "p_boss"
        @JvmField
        val P_SLEEP_KEY = "p_sleep"
        @JvmField
        val P_AVATAR_FRAME_KEY = "p_avatar_frame"
        @JvmField
        val P_RANK_USER2AUTHOR_KEY = "p_rank_user2author"
        @JvmField
        val P_ROOM_UNIQUE_GIFT_KEY = "p_room_unique_gift"
        /**
         * The only key parseScoreData handles.
         */
        @JvmField
        val P_T_SCORE_BEANS_DAY_KEY = "p_t_score_beans_day"
        @JvmField
        val P_ROOM_KEY = "p_room"

        //<------------link----------
        @JvmField
        val GUESS_WORD_IS_START_KEY = "guess_word_is_start"
        @JvmField
        val RESOURCE_URL_KEY = "resource_url"
        @JvmField
        val GAME_STATUS_KEY = "game_status"
        @JvmField
        val LINK_ROOM_KEY = "link_room"
        /**直播切面状态改变*/
        @JvmField
        val LIVE_STATE_KEY = "live_state"

        //--------------link------------->

        //<---------------h5--------------
        @JvmField
        val ROOM_H5_KEY = "room_h5"
        //-----------------h5--------------->

        @JvmField
        val LIVE_INFO_KEY = "live_info"
        @JvmField
        val LIVE_LAYOUT_KEY = "live_layout"
        @JvmField
        val LIVE_LINK_KEY = "live_link"
        @JvmField
        val LIVE_GAME_KEY = "live_game"

        /**
         * One shared instance, created on first access under synchronization.
         */
        private val instanceLazy:Lazy<MultiSyncPull> = lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            MultiSyncPull()
        }

        fun getInstance():MultiSyncPull{
            return instanceLazy.value
        }

        /**
         * Returns the same shared instance as getInstance; getInstanceLazy does too.
         */
        fun getInstance3(): MultiSyncPull = getInstance()

        fun getInstanceLazy(): MultiSyncPull = getInstance()
    }
}
