/*
 * Wraps one package download: it builds an HttpRequest2 from a TaskRecord, submits it to the
 * shared DownloadManager request queue, and passes status, request-start, error and finish events
 * on to its registered runtime listeners. start() installs a fresh WeakTaskListener on the request
 * and posts a TimeoutChecker to the main-thread handler, which re-posts itself every 20 seconds
 * while the task stays active. setStatus is the common path that records the status and the
 * activity time. notifyFinished can be reached from finishWith, cancel or a timeout; it disarms
 * the checker and tells the owning TaskListener.
 */
package app.core.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import engine.download.core.DownloadManager;
import engine.download.core.HttpRequest2;
import engine.download.core.internal.UriUtils;
import engine.download.core.internal.call.RequestTask;
import engine.download.core.internal.dispatch.RequestQueue;
import engine.download.core.internal.store.RequestPolicy;
import app.core.download.listener.DefaultTaskListener;
import app.core.download.listener.Downloader;
import app.core.download.task.PkgTaskType;
import app.core.download.task.StopReason;
import app.core.download.task.TaskRecord;
import tech.sud.mgp.core.PkgDownloadStatus;
import tech.sud.mgp.logger.SudLogger;

public class DownloadTask {
    public static final String TAG = "SudMGP " + DownloadTask.class.getSimpleName();

    public final TaskRecord taskInfo;
    public final HttpRequest2 request;
    /**
     * Taken from taskInfo.size in the constructor, not from the id argument; in this class it
     * appears only in the start() log line.
     */
    public final long mgId;
    /**
     * Identity of the task: equals and hashCode compare only this value.
     */
    public final long taskId;
    public final String path;
    public final String extra;
    public final ArrayList<CoreRuntime.RuntimeDownloadListener> listeners;
    /**
     * Held weakly so the task does not keep its owner alive; notifyFinished skips the callback
     * once the owner is collected.
     */
    public final WeakReference<TaskListener> callbackRef;
    /**
     * Byte counts handed to listeners; setStatus passes total first, then downloaded.
     */
    public long downloaded = 0;
    public long total = 0;
    public PkgDownloadStatus status = PkgDownloadStatus.PKG_DOWNLOAD_WAITING;
    public WeakTaskListener taskListener;
    public Downloader downloader;
    /**
     * Refreshed by setStatus; TimeoutChecker treats more than 20000 ms without a refresh as a
     * stall.
     */
    public long lastActivityTime;
    public TimeoutChecker timeoutChecker;
    /**
     * Bound to the main looper, so TimeoutChecker runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reset to UNDEFINED by start, and set to NORMAL by cancel when it stops an active request.
     */
    public StopReason state = StopReason.UNDEFINED;
    /**
     * Starts with taskInfo.type, and addListener appends each new listener's type, so it can hold
     * duplicates; hasGamePackage and hasCoreLoad scan it.
     */
    public final List<PkgTaskType> listTypes = new ArrayList<>();

    public DownloadTask(TaskRecord taskInfo, long id, String path, String extra, TaskListener listener) {
        this.taskInfo = taskInfo;
        String url = taskInfo.url;
        Uri uri = Uri.fromFile(new File(path));
        boolean isLocalUri = UriUtils.isLocalUri(uri);
        String localPath = null;
        if (isLocalUri) {
            localPath = UriUtils.getLocalPath(uri);
        }

        // isUrl stays null unless extra is a URL; in that case the request saves to the local path
        // derived from path instead of saving to extra.
        Boolean isUrl = null;
        String savePath = extra;
        if (UriUtils.isUrl(extra)) {
            isUrl = true;
            savePath = localPath;
        }
        Integer maxRedirectCount = 1;
        Map<String, List<String>> headers = new HashMap<>();
        List<String> refererList = headers.get("Referer");
        if (refererList == null) {
            refererList = new ArrayList<>();
            headers.put("Referer", refererList);
        }
        // The request carries a single Referer value from HttpRequest2.FileOps.getReferer().
        String referer = HttpRequest2.FileOps.getReferer();
        refererList.add(referer);

        request = new HttpRequest2(url, uri, 10, 8192, 32768, 65536, 2000, true,
                300, headers, savePath, false, false, isUrl, maxRedirectCount, null);
        listTypes.add(taskInfo.type);
        this.mgId = taskInfo.size;
        this.taskId = id;
        this.path = path;
        this.extra = extra;
        this.listeners = new ArrayList<>();
        this.callbackRef = new WeakReference<>(listener);
    }

    /**
     * Each listener gets onFinish with the path, bytes downloaded and results; then notifyFinished
     * disarms the timeout and informs the owner.
     */
    public static void finishWith(DownloadTask task, String path, Object results) {
        for (CoreRuntime.RuntimeDownloadListener listener : task.listeners) {
            listener.onFinish(path, task.downloaded, results);
        }
        task.notifyFinished();
    }

    /**
     * Every status change both notifies listeners and counts as activity for the timeout check.
     */
    public void setStatus(PkgDownloadStatus status) {
        this.status = status;
        long total = this.total;
        long downloaded = this.downloaded;
        for (CoreRuntime.RuntimeDownloadListener listener : listeners) {
            listener.onStatus(total, downloaded, status);
        }
        this.lastActivityTime = System.currentTimeMillis();
    }

    /**
     * Clears the pending checker's task reference as well as removing its callback, so a run
     * already dispatched finds no task and returns.
     */
    public final void cancelTimeout() {
        if (timeoutChecker != null) {
            timeoutChecker.taskRef.clear();
            handler.removeCallbacks(timeoutChecker);
            timeoutChecker = null;
        }
    }

    /**
     * Does nothing if the status is already STARTED or DOWNLOADING, so repeated calls do not
     * enqueue the request twice.
     */
    public void start() {
        if (isActive()) {
            return;
        }
        SudLogger.d(TAG, "download:" + status + "  :mgId:" + mgId);
        this.state = StopReason.UNDEFINED;
        setStatus(PkgDownloadStatus.PKG_DOWNLOAD_STARTED);
        // Detaches the previous attempt's listener, so late callbacks from an old request find no
        // task.
        if (taskListener != null) {
            taskListener.taskRef.clear();
        }
        taskListener = new WeakTaskListener(this);
        request.listener = taskListener;
        RequestQueue queue = DownloadManager.getInstance().queue;
        // Incremented before and decremented after the submission block, so it counts callers that
        // are in the middle of enqueueing.
        queue.enqueueingCount.incrementAndGet();
        synchronized (queue) {
            request.toString();
            // 未完成且未重复时入队：未达并发上限直接执行，否则进入等待队列
            if (!queue.isCompleted(request) && !queue.isDuplicate(request)) {
                // The size snapshot lets the sort below run only when the request went into
                // readyTasks; for example, with maxRunning 3 and 3 running, the list grows by one
                // and is re-sorted in RequestTask's natural order.
                int size = queue.readyTasks.size();
                synchronized (queue) {
                    RequestPolicy store = queue.store;
                    RequestTask requestTask = new RequestTask(request, true, new ArrayList<>(), store);
                    if (queue.runningCount() < queue.maxRunning) {
                        queue.runningTasks.add(requestTask);
                        queue.executor().execute(requestTask);
                    } else {
                        queue.readyTasks.add(requestTask);
                    }
                }
                if (size != queue.readyTasks.size()) {
                    Collections.sort(queue.readyTasks);
                }
            }
        }
        queue.enqueueingCount.decrementAndGet();

        // Any earlier checker is disarmed before a new one is posted, so one is pending at a time;
        // it first fires 20 seconds after start.
        cancelTimeout();
        timeoutChecker = new TimeoutChecker(this);
        handler.postDelayed(timeoutChecker, 20000L);
    }

    /**
     * True if any recorded type is a game-package load or a game-package preload.
     */
    public boolean hasGamePackage() {
        for (PkgTaskType type : listTypes) {
            if (type == PkgTaskType.LoadMGPackageGamePackage || type == PkgTaskType.PreloadPackageGamePackage) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any recorded type is LoadMGPackageCore or LoadMGPackageGamePackage, as decided by
     * PkgTaskType.isLoadType.
     */
    public boolean hasCoreLoad() {
        for (PkgTaskType type : listTypes) {
            if (PkgTaskType.isLoadType(type)) {
                return true;
            }
        }
        return false;
    }

    public final void notifyFinished() {
        cancelTimeout();
        TaskListener listener = callbackRef.get();
        if (listener != null) {
            listener.onFinished(this);
        }
    }

    /**
     * Reports the failure to listeners only, leaving the status and the owner callback unchanged;
     * TimeoutChecker follows it with notifyFinished.
     */
    public final void notifyError(int code, String message) {
        for (CoreRuntime.RuntimeDownloadListener listener : listeners) {
            listener.onFailure(code, new Throwable(message));
        }
    }

    /**
     * Ignores null and already registered listeners; otherwise it also records the listener's type
     * for hasGamePackage and hasCoreLoad.
     */
    public void addListener(CoreRuntime.RuntimeDownloadListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        listTypes.add(listener.getType());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DownloadTask.class != o.getClass()) return false;
        DownloadTask downloadTask = (DownloadTask) o;
        return this.taskId == downloadTask.taskId;
    }

    public boolean isActive() {
        return status == PkgDownloadStatus.PKG_DOWNLOAD_STARTED
                || status == PkgDownloadStatus.PKG_DOWNLOAD_DOWNLOADING;
    }

    @Override
    public int hashCode() {
        return Objects.hash(taskId);
    }

    /**
     * The status becomes CANCELED even for an inactive task; setStatus runs before listeners are
     * cleared, so they still receive it, and then the owner is told through notifyFinished.
     */
    public void cancel() {
        if (isActive()) {
            state = StopReason.NORMAL;
            request.cancel();
        }
        setStatus(PkgDownloadStatus.PKG_DOWNLOAD_CANCELED);
        listeners.clear();
        notifyFinished();
    }

    /**
     * Holds the task weakly so a pending post does not keep it alive.
     */
    public static class TimeoutChecker implements Runnable {
        public final WeakReference<DownloadTask> taskRef;

        public TimeoutChecker(DownloadTask task) {
            this.taskRef = new WeakReference<>(task);
        }

        @Override
        public void run() {
            DownloadTask task = taskRef.get();
            if (task == null || !task.isActive()) {
                return;
            }
            // Example: with activity at t=0 and a check at t=20001, the gap exceeds 20000 ms, so
            // the task reports -10302, finishes, drops its listener link and cancels the request;
            // a status change at t=5000 would instead re-arm the check for another 20 seconds.
            if (Math.abs(System.currentTimeMillis() - task.lastActivityTime) > 20000L) {
                SudLogger.d(TAG, "download timeout");
                task.notifyError(-10302, "download timeout");
                task.notifyFinished();
                if (task.taskListener != null) {
                    task.taskListener.taskRef.clear();
                }
                task.request.cancel();
            } else {
                task.cancelTimeout();
                task.timeoutChecker = new TimeoutChecker(task);
                task.handler.postDelayed(task.timeoutChecker, 20000L);
            }
        }
    }

    /**
     * Request listener that reaches the task through a weak reference; because start() clears the
     * old one's reference, only the current request's callbacks reach listeners.
     */
    public static class WeakTaskListener extends DefaultTaskListener {
        public final WeakReference<DownloadTask> taskRef;

        public WeakTaskListener(DownloadTask task) {
            this.taskRef = new WeakReference<>(task);
        }

        public final DownloadTask getTask() {
            return taskRef.get();
        }

        /**
         * Each request start is passed on to every task listener as onTaskChanged.
         */
        @Override
        public void onStart(@NonNull HttpRequest2 request) {
            DownloadTask task = getTask();
            if (task == null) {
                return;
            }
            for (CoreRuntime.RuntimeDownloadListener listener : task.listeners) {
                listener.onTaskChanged();
            }
        }
    }

    /**
     * Owner callback held weakly in callbackRef; notifyFinished calls onFinished.
     */
    public interface TaskListener {
        void onTaskChanged();

        void onFinished(DownloadTask task);
    }
}
