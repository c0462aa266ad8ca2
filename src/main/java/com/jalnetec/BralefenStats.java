/*
 * Records analytics events in a local SQLite table and uploads them in batches on a background
 * thread. init runs once per process and must succeed before the database is used: it loads the
 * app key, opens the database, saves device info and prunes old events. If there is no app key,
 * init returns early and database stays null. recordEvent stores an event under the current uid,
 * then calls commitIfNeeded, which decides whether to send. When it sends, a new thread builds a
 * JSON batch of unsent rows with buildSendData and posts it through uploadData. The page callbacks
 * feed into this same path.
 */
package com.jalnetec;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BralefenStats {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_URGENT = 2;
    private static final String logKey = "log";
    private static final String timeKey = "time";
    public static final boolean isDebug = false;
    public static Object statusLock = "sync_debug_status";
    private static String appKey;
    private static boolean logEnabled;
    static final String version = "1.0.0";
    static Context appContext;
    private static boolean initialized;
    /**
     * This stays true until init is called after a successful initialization. While it is true,
     * every commitIfNeeded call that passes the 20 s gate sends.
     */
    private static boolean isFirstRun = true;
    /**
     * This is passed to WSUtil.upload. init sets it to 2 for the com.bralefen package, which
     * matches its default value.
     */
    public static int serverType = 2;
    public static final String logTag = "WS:";
    private static WSDatabaseManager database;
    /**
     * This holds the time of the last commitIfNeeded attempt that passed the 20 s gate, not the
     * time of the last successful upload.
     */
    private static long lastSendTime;
    /**
     * These values are in milliseconds, 300000 and 60000. They bound the gap since
     * last_commit_time that commitIfNeeded checks.
     */
    private static int maxCommitInterval = 5 * 60 * 1000;
    private static int minCommitInterval = 1 * 60 * 1000;
    private static final String sourceName = "hualian";

    /**
     * Returns true only when the storage state equals MEDIA_MOUNTED exactly, so other states such
     * as read-only mounted return false.
     */
    public static boolean isSdCardMounted() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }


    /**
     * mkdirs also creates any missing parent directories. Its result is not checked.
     */
    public static void ensureDirectory(String dir) {
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }
    }


    /**
     * This forces a commit that bypasses both the 20 s gate and the interval rules. If no rows are
     * unsent, uploadData just logs that there is no data.
     */
    public static void sendNow(Context context) {
        init(context);
        commitIfNeeded(context,true);
    }


    public static void enableLog() {
        BralefenStats.logEnabled = true;
    }

    /**
     * Device fields are read once and copied into every log entry. ids is filled in the same order
     * as logArray, so index i of each refers to the same row. A throw partway through keeps the
     * entries built so far, and that partial batch is returned.
     */
    private static SendData buildSendData(Context context, long timestamp) {

        List<Integer> ids = new ArrayList<Integer>();
        int id;
        JSONArray logArray = new JSONArray();
        try {

            String osversion = WSStatInfo.getString("osversion", null);
            String appversion = WSStatInfo.getString("appversion", null);
            String channel = WSStatInfo.getString("channel", null);
            String carrier = WSStatInfo.getString("carrier", null);
            String net = WSUtil.getNetworkType(context);
            String resolution = WSStatInfo
                    .getString("resolution", null);
            String model = WSStatInfo.getString("model", null);
            String did = WSStatInfo.getString("did", null);

            // A null or empty list leaves the array empty, which uploadData treats as nothing to
            // send.
            List<WSStatEvent> eventList = WSStatEvent.getUnsentEvents(database);
            if (eventList != null && eventList.size() > 0) {
                for (WSStatEvent event : eventList) {
                    JSONObject log = new JSONObject();
                    log.put("os", "Android");
                    log.put("osversion", osversion);
                    log.put("appversion", appversion);
                    log.put("channel", channel);
                    log.put("carrier", carrier);
                    log.put("net", net);
                    log.put("resolution", resolution);
                    log.put("model", model);
                    log.put("did", did);

                    id = event.getId();
                    log.put("id", id);
                    log.put("uid", event.getUid());
                    log.put("event", event.getEvent());
                    log.put("value", event.getValue());
                    log.put("count", event.getCount());
                    log.put("time", WSUtil.formatTime(event.getTime()));
                    ids.add(id);
                    logArray.put(log);
                }
            }
        } catch (Throwable e) {
            if (isLogEnabled()) {
                e.printStackTrace();
            }
        }

        SendData sendData = new SendData();
        sendData.setArray(logArray);
        sendData.setIds(ids);
        return sendData;
    }

    /**
     * The first non-null key is cached. A null result is not cached, so the key is fetched again
     * on the next call.
     */
    public static String getAppKey(Context context) {
        if (appKey == null) {
            appKey = WSUtil.getAppKey(context);
        }
        return appKey;
    }


    /**
     * When there is no app key, initialized stays false, so later calls retry the whole setup.
     * Once setup has succeeded, any further call clears isFirstRun.
     */
    public synchronized static void init(Context context) {
        if (!initialized) {
            // 没有appkey 不进行初始化

            String ak = getAppKey(context);
            if (ak == null) {
                return;
            }
            if (database == null) {
                database = WSDatabaseManager.getInstance(context);
            }
            String packageName = context.getPackageName();
            if (packageName != null && packageName.equals("com.bralefen")) {
                serverType = 2;
            }

            // 初始化设备信息
            WSStatInfo.saveDeviceInfo(context);

            WSStatInfo.deleteOldEvents(database, context);

            initialized = true;
        } else {
            isFirstRun = false;
        }

    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void onEvent(Context context, String eventName) {
        onEventWithValueAndType(context, eventName, null, TYPE_NORMAL);
    }

    public static void onEventWithType(Context context, String eventName, int type) {
        onEventWithValueAndType(context, eventName, null, type);
    }

    public static void onEventWithValue(Context context, String eventName, String value) {
        onEventWithValueAndType(context, eventName, value, TYPE_NORMAL);
    }

    public static void onEventWithValueAndType(Context context, String eventName, String value,int type) {
        recordEvent(context, eventName, value, type, false);
    }
    /**
     * init runs first so that database is set before saveEvent. The uid falls back to "0" when
     * none has been stored. Passing immediately as true forces the commit.
     */
    public static void recordEvent(Context context, String eventName, String value,int type, boolean immediately) {
        init(context);
        String uid = WSStatInfo.getString("uid", "0");
        WSStatEvent.saveEvent(database, eventName, value, type, uid);
        commitIfNeeded(context,immediately);
    }

    public static void recordEventAndCommit(Context context, String eventName,
                                             boolean immediately) {
        recordEvent(context, eventName, null, TYPE_NORMAL, immediately);
    }

    /**
     * refer to page start
     */
    public static void onPageStart(Context context) {
        onPageStartWithName(context, null);
    }

    /**
     * refer to page start
     */
    public static void onPageStartWithName(Context context, String pageName) {
        // This always forces a commit: the named path records the page as an event, and the
        // unnamed path commits directly.
        init(context);
        if (pageName != null) {
            recordEventAndCommit(context, pageName, true);
        } else {
            commitIfNeeded(context, true);
        }
    }

    /**
     * refer to page stop
     */
    public static void onPageStop(Context context) {
        onPageStopWithName(context, null);
    }

    /**
     * refer to page stop
     */
    public static void onPageStopWithName(Context context, String pageName) {
        // This does not call init itself. It records the pause time in WSStatInfo, and with a name
        // it logs a normal event through onEvent, which calls init.
        WSStatInfo.putLong("user_pause_time", System.currentTimeMillis());
        if (pageName != null) {
            onEvent(context, pageName);
        }
    }
    /**
     * refer to page end
     */
    public static void onPageEnd(Context context) {
        onPageEndWithName(context, null);
    }

    /**
     * refer to page end
     */
    public static void onPageEndWithName(Context context, String pageName) {
        // Both branches commit without forcing. The named path does so through onEvent, which
        // calls recordEvent with immediately set to false.
        init(context);
        if (pageName != null) {
            onEvent(context, pageName);
        } else {
            commitIfDue(context);
        }
    }

    private static void commitIfDue(Context context) {
        commitIfNeeded(context,false);
    }

    /**
     * Non-forced calls within 20 s of the last attempt return early. lastSendTime is updated
     * before deciding, so an attempt that ends up sending nothing still restarts that window. A
     * missing last_commit_time (-1) forces a send through the day and interval checks. Example:
     * last commit 2 min ago, same day, not on wifi: this sends only if WSUtil.getTimeOfDay of now exceeds
     * 2350.
     */
    private static synchronized void commitIfNeeded(final Context context, boolean needUpload) {
        long currentTime = System.currentTimeMillis();
        if (!needUpload && currentTime - lastSendTime <= 20 * 1000) {
            return;
        }
        lastSendTime = currentTime;
        boolean sendNow = false;
        int currentDay =  WSUtil.getDay(currentTime);
        long lastCommitTimestamp = WSStatInfo.getLong("last_commit_time", -1L);
        int lastCommitDay = WSUtil.getDay(lastCommitTimestamp);
        Log.i(BralefenStats.logTag, BralefenStats.logTag + "lastCommitTime:" + WSUtil.formatTime(lastCommitTimestamp));
        if (isFirstRun || needUpload || lastCommitDay != currentDay || currentTime - lastCommitTimestamp > maxCommitInterval) {
            sendNow = true;
        } else {
            // When the last commit was between 1 and 5 minutes ago on the same day, a send happens
            // only on wifi or when WSUtil.getTimeOfDay(currentTime) is above 2350.
            if (currentTime - lastCommitTimestamp > minCommitInterval) {
                if (WSUtil.getNetworkType(context).equals("wifi")) {
                    sendNow = true;
                }
                if (WSUtil.getTimeOfDay(currentTime) > 2350) {
                    sendNow = true;
                }
            }
        }
        if (!sendNow)
            return;
        // The batch is built and uploaded on a new thread, so the caller does not wait on the
        // database read or the network call.
        Thread sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long currentTimeStamp = System.currentTimeMillis();
                SendData data = buildSendData(context, currentTimeStamp);
                uploadData(data, currentTimeStamp, false, context);
                onSendDone();
            }
        }, "BralefenStats");
        sendThread.start();
    }

    public static void onSendDone() {
        Log.i(logTag, logTag + "send data done");
    }

    /**
     * Commit time and row updates happen only after WSUtil.upload returns without throwing; any
     * exception instead records a "failed" event.
     */
    private static void uploadData(SendData data, long currentTime, boolean urgent, Context context) {
        JSONArray jsonArray;
        try {
            jsonArray = data.getArray();
            if (jsonArray == null || jsonArray.length() == 0) {
                Log.i(logTag, logTag + "no data to send");
                return;
            }
            if (urgent && jsonArray.length() < 1) {
                Log.i(logTag, logTag + "data length less than 10");
                return;
            }
            JSONObject packet = new JSONObject();
            packet.put(logKey, jsonArray);
            packet.put(timeKey, WSUtil.formatTime(currentTime));
            // The query uses the appKey field cached by getAppKey during init.
            WSUtil.upload(serverType, "upload?key=" + appKey,
                    packet.toString(), true);
            WSStatInfo.putLong("last_commit_time", currentTime);
            List<Integer> ids = data.getIds();
            // The batch's row ids are marked as sent first. Then deleteSentBefore is called with
            // today's day value.
            WSStatEvent.markSent(database, ids);
            WSStatEvent.deleteSentBefore(database, WSUtil.getDay(currentTime));
        } catch (Throwable e) {
            // The failure is stored with the same saveEvent helper under the current uid. The rows
            // of the failed batch are not marked as sent.
            WSStatEvent.saveEvent(database, "failed", WSStatInfo.getString("uid", "0"));
        }
    }

    /**
     * 设置用户id
     */
    public static void setUserId(Context context, String userId) {
        // uid is read each time an event is recorded. Events recorded before this call keep the
        // earlier uid, or "0".
        init(context);
        WSStatInfo.putString("uid", userId);
    }

    /**
     * Pairs a JSON batch with the ids of the database rows it contains, in the same order, so that
     * uploadData can mark exactly those rows as sent.
     */
    private static class SendData {
        private JSONArray array;
        private List<Integer> ids;

        public List<Integer> getIds() {
            return ids;
        }

        public JSONArray getArray() {
            return array;
        }

        public void setIds(List<Integer> ids) {
            this.ids = ids;
        }

        public void setArray(JSONArray array) {
            this.array = array;
        }
    }

}
