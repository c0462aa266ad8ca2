/*
 * Loads the game package as the LoadPackage stage. start reports the stage loaded at once when
 * GameInfo marks the package installed. Otherwise it builds a TaskRecord from the game's engine
 * URL and fields and queues it on the runtime's PackageDownloader. On download success the path is
 * stored in gameInfo.gamePath and passed to preload, whose token completes the stage after install
 * succeeds. A cancelled flag, reset by start and checked in every callback, keeps results from
 * reaching the listener after cancel, and outcomes are reported with package_type 2.
 */
package app.game.launch;

import android.content.Context;

import app.core.download.task.PkgTaskType;
import app.core.download.task.TaskRecord;
import sud.game.runtime.GameRuntime;
import sud.game.runtime.download.PackageDownloader;
import gamesdk.internal.runtime.report.DownloadInfo;
import gamesdk.internal.runtime.report.DownloadRegistry;
import tech.sud.mgp.R;
import tech.sud.mgp.core.GameInfo;
import tech.sud.mgp.core.PkgDownloadStatus;
import tech.sud.mgp.logger.SudLogger;

public class PackageLoadTask implements LoadTask {
    public static final String TAG = "SudMGP " + PackageLoadTask.class.getSimpleName();

    public final Context context;
    /**
     * Taken from runtime.getRouter() once; both download and stop go through it.
     */
    public final PackageDownloader downloader;
    public final LoadListener callback;

    public PackageLoadTask(Context context, GameRuntime runtime, LoadListener callback) {
        this.context = context;
        this.downloader = runtime.getRouter();
        this.callback = callback;
    }

    /**
     * Stays 0 until download returns an id; cancel passes it to stop as is.
     */
    public long downloadTaskId = 0;
    public GameInfo gameInfo;
    public boolean cancelled = false;
    public long gameId = 0;

    @Override
    public void start(GameInfo gameInfo, int coreTaskId, String coreSavePath) {
        // Cleared first so a task cancelled earlier can be started again.
        cancelled = false;
        if (null == gameInfo) {
            // Fails with code -1; the gameInfo field keeps whatever it held before.
            callback.stageFailed(LoadStage.LoadPackage, -1, "null == gameInfo");
            return;
        }
        this.gameInfo = gameInfo;
        this.gameId = gameInfo.mgId;
        // An installed package needs no download, so no progress, message or download report is
        // produced.
        if (gameInfo.isInstalled) {
            // 已经安装，可以直接走下一步
            callback.stageLoaded(LoadStage.LoadPackage);
            return;
        }
        // 下载并安装包
        String eUrl = GameRuntime.getEngineUrl(gameInfo);
        // A null or empty URL fails the stage before anything is queued.
        if (eUrl == null || eUrl.isEmpty()) {
            callback.stageFailed(LoadStage.LoadPackage, -1, "null == gameInfo.eUrl || gameInfo.eUrl.isEmpty()");
            return;
        }
        // 排队
        TaskRecord task = new TaskRecord();
        task.priority = gameInfo.engine;
        task.type = PkgTaskType.LoadMGPackageGamePackage;
        task.size = gameInfo.mgId;
        task.url = eUrl;
        task.savePath = gameInfo.version;
        task.md5 = gameInfo.hash;
        // The returned id is kept so cancel can stop this exact task.
        downloadTaskId = downloader.download(task, packageDownloadListener);
    }

    public final PackageDownloader.DownloadListener2 packageDownloadListener = new PackageDownloader.DownloadListener2() {
        // Created only in onStart while not cancelled; without it no report is sent.
        public DownloadInfo info;

        @Override
        public void onStart() {
            SudLogger.d(TAG, "PackageDownloadListener.onDownloadStart");
            if (!cancelled) {
                callback.showMessage(context.getString(R.string.j0));
                info = new DownloadInfo("downloadGamePkg");
            }
        }

        @Override
        public void onProgress(long current, long max) {
            SudLogger.v(TAG, "PackageDownloadListener.onDownloadProgress " + current + "/" + max);
            if (!cancelled) {
                // Progress reaches the host only through this cast, so the callback must be a
                // GameLoader.StageCallback.
                GameLoader.LaunchListener launchListener = ((GameLoader.StageCallback) callback).host.launchListener;
                if (launchListener != null) {
                    launchListener.onProgress(LoadStage.LoadPackage, current, max);
                }
            }
        }

        @Override
        public void onSuccess(String path) {
            SudLogger.v(TAG, "PackageDownloadListener.onSuccess");
            if (!cancelled) {
                callback.showMessage(context.getString(R.string.i0));
                // The downloaded path is stored, then preload installs it; the stage completes
                // only in onInstallSuccess.
                gameInfo.gamePath = path;
                downloader.preload(gameInfo.engine, path, packageInstallListener);

                if (info != null) { // 上报
                    if (gameInfo != null) {
                        info.put("engine", gameInfo.engine);
                    }
                    // package_type 2 marks a game package, versus 1 for the engine core.
                    info.put("package_type", 2);
                    info.code = 0;
                    info.message = "success";
                    info.gameId = String.valueOf(gameId);
                    DownloadRegistry.report(info);
                }
            }
        }

        @Override
        public void onFailure(int code, Throwable error) {
            SudLogger.e(TAG, "PackageDownloadListener.onFailure:", error);
            if (!cancelled) {
                callback.showMessage(context.getString(R.string.h0));
                String err = error.toString();
                // The listener hears of the failure before the report is sent.
                callback.stageFailed(LoadStage.LoadPackage, code, err);
                if (info != null) { // 上报
                    if (gameInfo != null) {
                        info.put("engine", gameInfo.engine);
                    }
                    info.put("package_type", 2);
                    info.code = code;
                    if (err != null) {
                        info.message = err;
                    }
                    info.gameId = String.valueOf(gameId);
                    DownloadRegistry.report(info);
                }
            }
        }

        // Status and info updates are ignored; only start, progress, success and failure drive
        // this stage.
        @Override
        public void onStatus(long current, long total, PkgDownloadStatus status) {
        }

        @Override
        public void onInfo(long mgid) {
        }
    };

    /**
     * onInstallStart only shows a message; onInstallSuccess is the single place a downloaded
     * package completes the stage.
     */
    public final PackageDownloader.PreloadToken packageInstallListener = new PackageDownloader.PreloadToken() {
        @Override
        public void onInstallStart() {
            SudLogger.d(TAG, "PackageInstallListener.onInstallStart");
            if (!cancelled) {
                callback.showMessage(context.getString(R.string.n0));
            }
        }

        @Override
        public void onInstallSuccess() {
            SudLogger.d(TAG, "PackageInstallListener.onSuccess");
            if (!cancelled) {
                callback.showMessage(context.getString(R.string.l0));
                callback.stageLoaded(LoadStage.LoadPackage);
            }
        }
    };

    @Override
    public void cancel() {
        // Set before stop so callbacks arriving during it are dropped.
        cancelled = true;
        // gameInfo is null only when start never stored one, so nothing is stopped.
        if (gameInfo != null) {
            downloader.stop(gameInfo.engine, downloadTaskId);
        }
    }
}
