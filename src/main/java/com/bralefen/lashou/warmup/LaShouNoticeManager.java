/*
 * Keeps one shared instance that requests the warm-up notice list, queues each notice that has
 * both an id and a url, and hands them one at a time to LaShouNoticeDownloadManager. The
 * constructor registers the instance as that manager's LoadNextListener, so by that listener's
 * contract loadNext runs when an item is done; it then polls the next notice, or clears the
 * downloading flag once the queue is empty. updateAll starts the chain only when nothing is
 * downloading, so newer notices wait behind queued ones. The queue and flag change together under
 * the instance lock.
 */
package com.bralefen.lashou.warmup;

import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralefen.lashou.manager.LaShouNoticeDownloadManager;
import com.bralefen.lashou.preload.LoadNextListener;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonAsyncRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the warm-up notice list and downloads its images one after another, so the notices can
 * be shown from disk later.
 */
public class LaShouNoticeManager implements LoadNextListener {

    private static final String TAG = "LaShouNoticeManager";

    private static LaShouNoticeManager instance;

    /**
     * Notices waiting for download, in arrival order; only entries with a non-empty id and url get
     * in.
     */
    private final BlockingQueue<DownLoadNoticeBean> noticeQueue = new LinkedBlockingQueue<>();

    /**
     * True from the moment loadNext hands a notice on until a later loadNext finds the queue
     * empty; read under the instance lock to decide whether updateAll must start the chain.
     */
    private boolean downloading;

    private LaShouNoticeManager() {
        // Registering in the constructor wires loadNext up before any list can arrive, since
        // updateAll is only reachable through the instance.
        LaShouNoticeDownloadManager.getInstance().setLoadNextListener(this);
    }

    public static LaShouNoticeManager getInstance() {
        // The outer check skips locking once the instance exists; the inner one stops two threads
        // that both saw null from each building an instance.
        if (instance == null) {
            synchronized (LaShouNoticeManager.class) {
                if (instance == null) {
                    instance = new LaShouNoticeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Requests the notice list; from ("start", "backend") is only logged. A list arriving while
     * the previous one is still downloading is added behind it.
     */
    public void updateAll(final String from) {
        HLog.write2File(TAG, "lashou, notice updateAll from :" + from);
        JsonAsyncRequestListener listener = new JsonAsyncRequestListener() {
            @Override
            public void onAsyncResponse(JSONObject json) {
                // A missing reply, data object or list, or an empty list, returns here without
                // touching the queue or the flag.
                JSONObject data = json == null ? null : json.optJSONObject("data");
                JSONArray list = data == null ? null : data.optJSONArray("list");
                if (list == null || list.length() == 0) {
                    return;
                }
                List<DownLoadNoticeBean> notices = new Gson().fromJson(list.toString(),
                        new TypeToken<List<DownLoadNoticeBean>>() {
                        }.getType());
                synchronized (LaShouNoticeManager.this) {
                    // idle is read before enqueuing: if a download is already running, its end
                    // calls loadNext and picks the new notices up, while calling loadNext here too
                    // would start a second download alongside it.
                    boolean idle = !downloading;
                    for (DownLoadNoticeBean bean : notices) {
                        // Null entries and those without an id or url are dropped, since the saved
                        // file is named by id and fetched from url.
                        if (bean != null && !TextUtils.isEmpty(bean.id) && !TextUtils.isEmpty(bean.url)) {
                            noticeQueue.offer(bean);
                        }
                    }
                    if (idle) {
                        // loadNext locks the same monitor, which Java allows to be re-entered; if
                        // every entry was dropped it polls null and leaves downloading false.
                        loadNext();
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject response) {
                // A failed request is only logged; queued notices and the flag stay as they were.
                HLog.write2File(TAG, "lashou, notice list onFailure- errno=" + errno + ",msg=" + msg);
            }

            @Override
            public void onResponse(JSONObject json) {
            }
        };
        // The queue is filled only from onAsyncResponse; onResponse ignores the reply.
        HttpRequest<JSONObject> request = new SecurityPostJsonRequest(HttpConstant.LASHOU.warmUpUrl, listener);
        request.addSecurityPostParameter("platform", "1");
        HttpClient.addRequest(request);
    }

    @Override
    public synchronized void loadNext() {
        // With [A, B] queued, the first call downloads A, the next B, and the third polls null,
        // setting downloading to false so the next updateAll restarts the chain.
        DownLoadNoticeBean bean = noticeQueue.poll();
        downloading = bean != null;
        if (bean != null) {
            LaShouNoticeDownloadManager.getInstance().downloadNotice(bean, null, true);
        }
    }
}
