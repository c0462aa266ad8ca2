/*
 * Downloads a zipped game core through CoreRuntime, unpacks it on a background executor, copies
 * the ABI-specific libsud.so and sud-dex.jar into coreDir, and stores the core info with both file
 * sizes as JSON in shared preferences. downloadCore builds a TaskRecord with a GameCoreInfo
 * payload and hands CoreRuntime a listener together with loader, whose download method unpacks the
 * file it receives and delivers an InstallResult through LoadCallbackHost.onLoaded. The listener
 * turns that result into a DownloadCallback success or failure on the UI thread.
 * checkCoreInstalled reads the stored JSON back and asks CoreRuntime to verify the files.
 */
package app.core.install.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;

import app.core.download.CoreRuntime;
import app.core.download.LoadCallbackHost;
import app.core.download.executor.ExecutorHolder;
import app.core.download.listener.Downloader;
import app.core.download.task.PkgTaskType;
import app.core.download.task.TaskOptions;
import app.core.download.task.TaskRecord;
import app.core.install.CoreInstaller;
import app.game.launch.CoreInstallProgress;
import app.game.launch.CoreLoadTask;

import app.core.util.FileUtils;
import app.core.util.NameUtils;

import common.util.io.IoUtils;

import app.core.config.ConfigStore;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import tech.sud.mgp.base.ThreadUtils;
import tech.sud.mgp.core.PkgDownloadStatus;
import tech.sud.mgp.logger.SudLogger;

public class CoreInstallerImpl implements CoreInstaller {
    public static final String LOG_TAG = "" + CoreInstallerImpl.class.getSimpleName();

    /**
     * Copies srcDir/<abi>/libsud.so into dstDir first, then srcDir/sud-dex.jar, which sits outside
     * the ABI folder. For example, abi armeabi-v7a with srcDir /c/dynamic_load reads
     * /c/dynamic_load/armeabi-v7a/libsud.so. Each existing target is deleted before its copy. The
     * result is true only when both copies succeed. A failed library copy skips the jar, and a
     * failed jar copy leaves the new library in place.
     */
    public static boolean copyCoreFiles(
            CoreInstallerImpl impl,
            String abi,
            String srcDir,
            String dstDir
    ) {
        String sudSoFileAbsolutePath = srcDir + "/" + abi + "/libsud.so";
        String coreDirAbsolutePath = dstDir + "/" + "libsud.so";
        if (new File(coreDirAbsolutePath).exists()) {
            new File(coreDirAbsolutePath).delete();
        }
        boolean copy = IoUtils.FileOps.copyFile(sudSoFileAbsolutePath, coreDirAbsolutePath);
        if (copy) {
            srcDir = srcDir + "/" + "sud-dex.jar";
            coreDirAbsolutePath = dstDir + "/" + "sud-dex.jar";
            if (new File(coreDirAbsolutePath).exists()) {
                new File(coreDirAbsolutePath).delete();
            }
            copy = IoUtils.FileOps.copyFile(srcDir, coreDirAbsolutePath);
            if (copy) {
                // ok
                return true;
            }
            // fail
            return false;
        }
        // fail
        return false;
    }

    /**
     * Install target named after the detected ABI under the app files directory. Both core files
     * land here, and it is reported as the core path.
     */
    public final String coreDir;
    /**
     * Download and unzip area built from the app cache directory. unpackCore deletes it after
     * every unpack, so downloadCore recreates it before each download.
     */
    public final String cacheDir;
    public final ConfigStore config;

    /**
     * Second download stage. It turns the downloaded archive into an InstallResult, and the
     * callback it receives must be a LoadCallbackHost or the cast throws.
     */
    public final Downloader loader = new Downloader() {

        // Unzips into cacheDir, then copies the current ABI's files from the dynamic_load folder
        // into coreDir. Preferences are written only after a successful copy, so a failed unzip or
        // copy leaves any earlier stored info untouched. The result flags record how far it got.
        private void unpackCore(
                String file,
                GameCoreInfo gameCoreInfo,
                Callback callback
        ) {
            InstallResult installResult = new InstallResult();
            installResult.hasArchive = FileUtils.unzip(file, cacheDir);
            if (installResult.hasArchive) {
                boolean copy = copyCoreFiles(CoreInstallerImpl.this, getCpuAbi(), cacheDir + "/" + "dynamic_load", coreDir);
                installResult.copied = copy;
                if (copy) {
                    String tmp = coreDir + "/" + "sud-dex.jar";
                    long coreSize = FileUtils.fileSize(new File(tmp));
                    tmp = coreDir + "/" + "libsud.so";
                    long coreSize2 = FileUtils.fileSize(new File(tmp));

                    gameCoreInfo.dexJarSize = coreSize;
                    gameCoreInfo.libSize = coreSize2;

                    // Stays null if serialization throws, and the else branch below then removes
                    // the stored entry rather than keeping old info.
                    String coreInfoJson = null;
                    try {
                        JSONObject object = new JSONObject();
                        object.put("version", gameCoreInfo.version);
                        object.put("url", gameCoreInfo.url);
                        object.put("", gameCoreInfo.hash);
                        object.put("fTotalSize", gameCoreInfo.totalSize);
                        object.put("fTotalSizeSudDexJar", gameCoreInfo.dexJarSize);
                        object.put("fTotalSizeLibSudSo", gameCoreInfo.libSize);
                        coreInfoJson = object.toString();
                    } catch (JSONException e) {
                        // the stored core info is removed below
                    }
                    SharedPreferences.Editor editor = config.prefs.edit();
                    if (coreInfoJson != null && !coreInfoJson.isEmpty()) {
                        editor.putString("sudrt_game_core_info", coreInfoJson);
                    } else {
                        editor.remove("sudrt_game_core_info");
                    }
                    editor.apply();

                    installResult.dexJarSize = coreSize;
                    installResult.libSize = coreSize2;
                }
            }
            // Runs on every outcome, so the zip and unpacked files are removed before the result
            // is delivered.
            IoUtils.FileOps.deleteDir(CoreInstallerImpl.this.cacheDir);
            ((LoadCallbackHost) callback).onLoaded(installResult);
        }

        // Records the downloaded size on the GameCoreInfo tag and runs the unpack on
        // ExecutorHolder's executor. A null file or a tag of any other type reports a null result
        // at once.
        @Override
        public void download(
                File file,
                long fileSize,
                Object tag,
                Callback callback
        ) {
            if (file != null && tag instanceof GameCoreInfo) {
                GameCoreInfo gameCoreInfo = (GameCoreInfo)tag;
                gameCoreInfo.totalSize = fileSize;
                String file_path = file.getPath();
                ExecutorHolder.executor.execute(() -> {
                    unpackCore(file_path, gameCoreInfo, callback);
                });
            } else {
                ((LoadCallbackHost) callback).onLoaded(null);
            }
        }
    };

    /**
     * For example, a device reporting armeabi-v7a gets coreDir files/armeabi-v7a.
     */
    public CoreInstallerImpl(Context ctx, ConfigStore store) {
        config = store;

        coreDir = new File(ctx.getFilesDir(), "" + getCpuAbi()).getAbsolutePath();
        cacheDir = new File(ctx.getCacheDir(), "").getAbsolutePath();
    }

    @Override
    public void onSizeChanged(int packageId, long totalSize) {
        // reading the field initializes CoreRuntime
        String runtimeTag = CoreRuntime.TAG;
        CoreRuntime.Holder.INSTANCE.updateSize(totalSize);
    }

    /**
     * 下载核心文件
     * */
    @Override
    public long downloadCore(
        int packageId,
        PkgTaskType taskType,
        String packageName,
        String packageUrl,
        String coreUrl,
        String filename,
        String coreMd5,
        @NonNull DownloadCallback callback
    ) {
        // The filename argument is overwritten. The archive is always named from
        // NameUtils.getFileName(packageUrl) with .zip appended.
        filename = NameUtils.getFileName(packageUrl) + ".zip";

        // Set as the task payload. loader.download accepts only a GameCoreInfo tag and fills in
        // its size fields.
        GameCoreInfo gameCoreInfo = new GameCoreInfo();
        gameCoreInfo.version = coreUrl;
        gameCoreInfo.hash = filename;

        IoUtils.FileOps.makeDirs(coreDir);
        IoUtils.FileOps.makeDirs(cacheDir);

        TaskRecord task = new TaskRecord();
        task.type = taskType;
        task.url = packageUrl;
        task.md5 = coreMd5;
        task.payload = gameCoreInfo;

        // reading the field initializes CoreRuntime
        String runtimeTag = CoreRuntime.TAG;
        // The returned long comes straight from startDownload, and loader is passed along so the
        // archive can be unpacked.
        return CoreRuntime.Holder.INSTANCE.startDownload(task, cacheDir, filename, new CoreRuntime.RuntimeDownloadListener() {

            // Succeeds only when the archive unzipped and both files copied, passing coreDir and
            // the two sizes. Any other case fails with status -1. Because this already runs in a
            // UI task, its onFailure call posts a second UI task before the caller sees the
            // failure.
            private void onDownloadSuccess(Object data, DownloadCallback callback) {
                if (data instanceof CoreInstallerImpl.InstallResult) {
                    CoreInstallerImpl.InstallResult installResult = (CoreInstallerImpl.InstallResult) data;
                    if (installResult.hasArchive) {
                        if (installResult.copied) {
                            callback.onSuccess(
                                    coreDir,
                                    installResult.dexJarSize,
                                    installResult.libSize
                            );
                            SudLogger.d(LOG_TAG, "onDownloadSuccess success");
                        } else {
                            onFailure(-1, new Throwable("copy runtime fail"));
                            SudLogger.d(LOG_TAG, "onDownloadSuccess copy runtime fail");
                        }
                    } else {
                        onFailure(-1, new Throwable(""));
                        SudLogger.d(LOG_TAG, "onDownloadSuccess unzip fail");
                    }
                } else {
                    onFailure(-1, new Throwable("core info empty"));
                    SudLogger.d(LOG_TAG, "onDownloadSuccess core info empty");
                }
            }

            @Override
            public PkgTaskType getTaskType() {
                return taskType;
            }

            @Override
            public void onStart() {
                // Every listener event is re-posted to the UI thread, so the DownloadCallback
                // methods run there whichever thread CoreRuntime uses.
                ThreadUtils.postUITask(() -> {
                    SudLogger.d(LOG_TAG, "onDownloadStart");
                    callback.onStart();
                });
            }

            @Override
            public void onTotalSize(long totalProgress) {
                // Only logged; the total is not passed on to the DownloadCallback.
                ThreadUtils.postUITask(() -> {
                    SudLogger.d(LOG_TAG, "onDownloadInfo totalSize=" + totalProgress);
                });
            }

            @Override
            public void onProgress(long progress, long max) {
                ThreadUtils.postUITask(() -> {
                    callback.onProgress(progress, max);
                });
            }

            @Override
            public void onStatus(long progress, long max, PkgDownloadStatus status) {}

            @Override
            public void onFailure(int status, Throwable throwable) {
                ThreadUtils.postUITask(() -> {
                    callback.onFailure(status, throwable);
                });
            }

            @Override
            public void onSuccess(String filePath, long fileSize, Object tag) {
                // The tag should be unpackCore's InstallResult; any other type ends in a core info
                // empty failure.
                ThreadUtils.postUITask(() -> {
                    onDownloadSuccess(tag, callback);
                });
            }

        }, loader);
    }

    /**
     * A missing entry or JSON that fails to parse reports unavailable without consulting
     * CoreRuntime. Otherwise CoreRuntime.checkCore decides. Each result carries getCpuAbi() and
     * coreDir, and a null callback makes the call do nothing.
     */
    @Override
    public void checkCoreInstalled(int packageId, String packageName, InstallCallback callback) {
        if (callback != null) {
            String coreInfoJson = config.prefs.getString("sudrt_game_core_info", "");
            GameCoreInfo gameCoreInfo;
            if (coreInfoJson != null && !coreInfoJson.isEmpty()) {
                try {
                    JSONObject object = new JSONObject(coreInfoJson);
                    gameCoreInfo = new GameCoreInfo();
                    gameCoreInfo.version = object.getString("version");
                    gameCoreInfo.url = object.getString("url");
                    gameCoreInfo.hash = object.getString("");
                    gameCoreInfo.totalSize = object.getInt("fTotalSize");
                    gameCoreInfo.dexJarSize = object.getInt("fTotalSizeSudDexJar");
                    gameCoreInfo.libSize = object.getInt("fTotalSizeLibSudSo");
                } catch (JSONException e) {
                    gameCoreInfo = null;
                }
            } else {
                gameCoreInfo = null;
            }
            if (gameCoreInfo != null) {
                SudLogger.d(LOG_TAG, "isCoreInstalled gameCoreInfo != null");
                // Fields are filled from the stored info: url takes the stored version, downloaded
                // takes the jar size, and total takes the library size.
                TaskOptions options = new TaskOptions();
                options.type = PkgTaskType.LoadMGPackageCore;
                options.name = packageName;
                options.url = gameCoreInfo.version;
                options.savePath = coreDir;
                options.md5 = "";
                options.downloaded = gameCoreInfo.dexJarSize;
                options.version = "libsud.so";
                options.total = gameCoreInfo.libSize;
                // reading the field initializes CoreRuntime
                String runtimeTag = CoreRuntime.TAG;
                boolean check = CoreRuntime.Holder.INSTANCE.checkCore(options);
                if (check) {
                    callback.onResult(true, getCpuAbi(), coreDir);
                } else {
                    callback.onResult(false, getCpuAbi(), coreDir);
                }
            } else {
                callback.onResult(false, getCpuAbi(), coreDir);
            }
        }
    }

    /**
     * Reports completion at once by logging 100 and calling onInstalled. The target must be a
     * CoreInstallProgress or the cast throws ClassCastException.
     */
    @Override
    public void reportInstallProgress(int packageId, String packageName, @NonNull ProgressTarget target) {
        CoreInstallProgress progress = (CoreInstallProgress) target;
        SudLogger.v(CoreLoadTask.TAG, "core install progress: " + 100.0F);
        progress.onInstalled(packageName);
    }

    /**
     * Outcome of unpackCore. copied is set only after a successful unzip, and the sizes only after
     * a successful copy, so each flag implies the one before it.
     */
    public static class InstallResult {
        public boolean hasArchive;
        public boolean copied;
        public long dexJarSize;
        public long libSize;
    }

    /**
     * Picks Build.CPU_ABI when it matches one of the listed names, then Build.CPU_ABI2 under the
     * same test, else an empty string. The result names both coreDir and the archive subfolder
     * copied from.
     */
    public String getCpuAbi() {
        String cpuCoreAbi;
        if (Build.CPU_ABI != null && (Build.CPU_ABI.equals("armeabi-v7a") || Build.CPU_ABI.equals("") || Build.CPU_ABI.equals("") || Build.CPU_ABI.equals(""))) {
            cpuCoreAbi = Build.CPU_ABI;
        } else if (Build.CPU_ABI2 != null && (Build.CPU_ABI2.equals("armeabi-v7a") || Build.CPU_ABI2.equals("") || Build.CPU_ABI2.equals("") || Build.CPU_ABI2.equals(""))) {
            cpuCoreAbi = Build.CPU_ABI2;
        } else {
            cpuCoreAbi = "";
        }
        return cpuCoreAbi;
    }
}
