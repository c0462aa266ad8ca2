/*
 * Contract for engine-specific package handling. Implementations preload with an opaque token,
 * load an already available package by id and report its path through LoadCallback, and start a
 * download that returns a task id and reports to DownloadListener2. stop cancels a task by that
 * id.
 */
package sud.game.runtime.download;

import androidx.annotation.NonNull;

import app.core.download.task.TaskRecord;

import tech.sud.mgp.core.PkgDownloadStatus;

/**
 * 游戏捆绑包下载引擎
 */
public interface PackageDownloader {

    void preload(int engine, String url, @NonNull PreloadToken token);

    void load(int engine, long id, String suffix, LoadCallback callback);

    /**
     * 启动下载任务
     *
     * @param t 下载任务
     */
    long download(@NonNull TaskRecord t, @NonNull DownloadListener2 listener);

    /**
     * 停止下载任务
     *
     * @param tid 下载任务id
     */
    void stop(int engine, long tid);

    interface LoadCallback {
        /**
         * In the MGP implementation, save is false for a path to an embedded package and true for
         * a cached file or a failed lookup.
         */
        void onResult(boolean success, String path, boolean save);
    }

    interface PreloadToken {
    }

    public interface DownloadListener2 {
        void onStart();

        void onSuccess(String path);

        void onProgress(long current, long remaining);

        void onFailure(int errorCode, Throwable error);

        void onStatus(long totalSize, long downloadedSize, PkgDownloadStatus status);

        void onInfo(long totalSize);
    }
}
