/*
 * Loads the game engine core as the LoadCore stage. start reads the package resource from
 * SdkConfigHolder and asks the CoreInstaller whether the core for the game's engine is installed.
 * If it is, the stage is reported loaded at once; if not, a download starts. On download success
 * the path goes to reportInstallProgress, and the stage completes only when its install callback
 * fires. Every installer callback checks the shared cancelled flag, which start resets, and
 * download outcomes are reported through DownloadRegistry using a DownloadInfo created when the
 * download starts.
 */
package app.game.launch;

import android.content.Context;
import android.text.TextUtils;

import app.core.info.PackageInfo2;
import app.core.download.task.PkgTaskType;
import sud.game.runtime.GameRuntime;
import app.core.install.CoreInstaller;
import gamesdk.internal.runtime.report.DownloadInfo;
import gamesdk.internal.runtime.report.DownloadRegistry;
import gamesdk.internal.runtime.state.SdkConfigHolder;
import tech.sud.mgp.R;
import tech.sud.mgp.core.GameInfo;
import tech.sud.mgp.logger.SudLogger;

/**
 * 下载和载入游戏引擎
 */
public class CoreLoadTask implements LoadTask {
    public static final String TAG = "SudMGP " + CoreLoadTask.class.getSimpleName();

    public final Context context;
    public final LoadListener callback;

    public CoreLoadTask(Context context, GameRuntime runtime, LoadListener callback) {
        this.context = context;
        this.callback = callback;
        this.coreManager = runtime.getAutLoader();
    }

    /**
     * Declared after the constructor but assigned in it; final, so the task stays bound to the
     * installer of the runtime it was built with.
     */
    public final CoreInstaller coreManager;

    /**
     * Stays 0 until downloadCore returns an id, so a cancel before any download passes 0.
     */
    public long downloadTaskId = 0;
    public long gameId = 0;
    public GameInfo gameInfo;
    /**
     * Set by cancel, cleared by start, and read by every callback before it touches the listener
     * or gameInfo.
     */
    public boolean cancelled = false;

    @Override
    public void start(GameInfo gameInfo, int coreTaskId, String coreSavePath) {
        cancelled = false;
        // gameInfo is stored before the resource check, so cancel still reaches the installer even
        // after a config failure.
        this.gameInfo = gameInfo;
        this.gameId = gameInfo.mgId;
        // Each level may be null; a missing level anywhere leaves resource null and fails the
        // stage below.
        PackageInfo2 packageInfo = SdkConfigHolder.packageInfo;
        PackageInfo2.EtConfig etConfig = packageInfo != null ? packageInfo.etConfig : null;
        PackageInfo2.PackageResource resource = etConfig != null ? etConfig.resource : null;
        // title, name and language must all be non-empty; name and language feed the install check
        // and download, and the whole resource feeds GameRuntime.getLibraryPath.
        if (resource == null
                || TextUtils.isEmpty(resource.title) || TextUtils.isEmpty(resource.name)
                || TextUtils.isEmpty(resource.language)) {
            // Fails with code -1 and returns without calling the installer.
            callback.stageFailed(LoadStage.LoadCore, -1, "sdkEtCfg url_arm64_v8a version key cannot be empty");
            return;
        }
        // The installed check is keyed by the game's engine and resource.name.
        coreManager.checkCoreInstalled(this.gameInfo.engine, resource.name,
                new CoreInstaller.InstallCallback() {
                    @Override
                    public void onResult(boolean installed, String etPkgPath, String etCorePath) {
                        SudLogger.d(TAG, "isCoreInstalled isInstalled=" + installed);
                        // A result arriving after cancel is dropped, so neither stageLoaded nor a
                        // download happens.
                        if (cancelled) {
                            return;
                        }
                        if (installed) {
                            // The installed core path is recorded on the shared GameInfo before
                            // the stage is reported loaded.
                            CoreLoadTask.this.gameInfo.etCorePath = etCorePath;
                            callback.stageLoaded(LoadStage.LoadCore);
                        }else {
                            // 核心包还没下载，去下载安装
                            downloadTaskId = coreManager.downloadCore(CoreLoadTask.this.gameInfo.engine, PkgTaskType.LoadMGPackageCore,
                                    etPkgPath, GameRuntime.getLibraryPath(resource, etPkgPath),
                                    resource.name, resource.language, null,
                                    coreDownloadListener);
                        }
                    }

                    @Override
                    public void onError(Throwable err) {
                        if (!cancelled) {
                            callback.stageFailed(LoadStage.LoadCore, -1, err.toString());
                        }
                    }
                });
    }

    public CoreInstaller.DownloadCallback coreDownloadListener = new CoreInstaller.DownloadCallback() {
        // Created only in onStart while not cancelled; if onStart was skipped, success and failure
        // send no report.
        public DownloadInfo info;

        @Override
        public void onStart() {
            SudLogger.d(TAG, "CoreDownloadListener.onDownloadStart");
            if (!cancelled) {
                callback.showMessage(context.getString(R.string.x0));
                info = new DownloadInfo("downloadGameRuntime"); // 添加下载engine core任务统计
                // Tagged engine 1 at start; PackageLoadTask instead adds the game's engine at
                // report time.
                info.put("engine", 1);
            }
        }

        @Override
        public void onProgress(long current, long max) {
            SudLogger.v(TAG, "CoreDownloadListener.onDownloadProgress " + current + "/" + max);
            if (!cancelled) {
                // Progress reaches the host launch listener only through this cast, so the
                // callback must be a GameLoader.StageCallback; a null launch listener just drops
                // the update.
                GameLoader.LaunchListener launchListener = ((GameLoader.StageCallback) callback).host.launchListener;
                if (launchListener != null) {
                    launchListener.onProgress(LoadStage.LoadCore, current, max);
                }
            }
        }

        @Override
        public void onSuccess(String path, long current, long max) {
            SudLogger.v(TAG, "CoreDownloadListener.onSuccess");
            if (!cancelled) {
                callback.showMessage(context.getString(R.string.w0));
                // The path is stored, but the stage is not yet loaded; that waits for
                // coreInstallListener.onInstalled.
                gameInfo.etCorePath = path;
                coreManager.reportInstallProgress(gameInfo.engine, path, coreInstallListener);

                if (info != null) { // 上报
                    // package_type 1 marks the engine core; PackageLoadTask reports 2 for game
                    // packages.
                    info.put("package_type", 1);
                    info.code = 0;
                    info.message = "success";
                    info.gameId = String.valueOf(gameId);
                    DownloadRegistry.report(info);
                }
            }
        }

        @Override
        public void onFailure(int code, Throwable error) {
            SudLogger.e(TAG, "CoreDownloadListener.onFailure:", error);
            if (!cancelled) {
                callback.showMessage(context.getString(R.string.u0));
                String err = error.toString();
                // The listener learns of the failure with the downloader's code before the report
                // is sent.
                callback.stageFailed(LoadStage.LoadCore, code, err);

                if (info != null) { // 上报
                    info.put("package_type", 1);
                    info.code = code;
                    if (err != null) {
                        // The message is set only for a non-null error text.
                        info.message = err;
                    }
                    info.gameId = String.valueOf(gameId);
                    DownloadRegistry.report(info);
                }
            }
        }
    };

    /**
     * Final step of the download path: overwrites etCorePath with the installed path and completes
     * the stage.
     */
    public final CoreInstaller.ProgressTarget coreInstallListener = new CoreInstaller.ProgressTarget() {
        @Override
        public void onInstalled(String path) {
            SudLogger.d(TAG, "core install success");
            if (!cancelled) {
                gameInfo.etCorePath = path;
                callback.stageLoaded(LoadStage.LoadCore);
            }
        }
    };

    @Override
    public void cancel() {
        // The flag is set before the installer call so callbacks arriving during it are ignored.
        cancelled = true;
        // gameInfo is null only if start was never called; then there is nothing to pass to the
        // installer.
        if (gameInfo != null) {
            coreManager.onSizeChanged(gameInfo.engine, downloadTaskId);
        }
    }
}
