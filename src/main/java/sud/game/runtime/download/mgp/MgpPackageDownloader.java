/*
 * Supplies MGP-engine game packages. load tries the package embedded with the app first, then the
 * persisted cache entry, and otherwise reports failure. download fetches a package into packageDir
 * through the core runtime, and cacheListener then records it in ConfigStore, trims the store to
 * twenty entries and completes with a DownloadToken. Every listener call is reposted to the UI
 * thread, and onSuccess forwards success only when its source is a DownloadToken. ConfigStore,
 * keyed by the package id as a string, is the state that loading and downloading share.
 */
package sud.game.runtime.download.mgp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.game.core.config.SdkConfigHolder;
import app.core.download.CoreRuntime;
import app.game.core.download.DownloadCallback;
import app.core.download.executor.ExecutorHolder;
import app.core.download.listener.Downloader;
import app.core.download.task.PkgTaskType;
import app.core.download.task.TaskOptions;
import app.core.download.task.TaskRecord;
import app.game.core.embedded.EmbeddedPackageManager;
import app.game.core.engine.hub.launch.LoadController;
import app.game.launch.PackageLoadTask;
import app.game.core.engine.hub.runtime.config.ConfigStore;
import app.game.core.engine.hub.runtime.download.CachedPackage;
import sud.game.runtime.download.PackageDownloader;
import app.core.info.PackageInfo2;
import app.game.core.util.FileUtils2;
import app.game.core.util.NameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tech.sud.mgp.R;
import tech.sud.mgp.base.ThreadUtils;
import tech.sud.mgp.core.PkgDownloadStatus;
import tech.sud.mgp.logger.SudLogger;

public class MgpPackageDownloader implements PackageDownloader {

    public static final String TAG = MgpPackageDownloader.class.getSimpleName() + "";

    /**
     * Absolute directory for package files; cache entries store only file names, which are
     * resolved against this path.
     */
    public final String packageDir;
    public final ConfigStore cache;

    public MgpPackageDownloader(Context context, ConfigStore cache) {
        this.cache = cache;
        packageDir = new File(context.getFilesDir(), "").getAbsolutePath();
    }

    /**
     * Given to the core runtime as the post-download step; it runs the cache bookkeeping on
     * ExecutorHolder.executor and then completes the runtime's callback.
     */
    public final Downloader cacheListener = new Downloader() {

        // The old file for this package id must be deleted before savePackage overwrites its
        // record, because after that the old file name can no longer be found.
        private void finishDownload(CachedPackage info, File file, Downloader.Callback2 callback, DownloadToken token) {
            // 清理旧文件
            final long receiver = info.packageId;
            final CachedPackage old = cache.getPackage(String.valueOf(receiver));
            if (old != null && !TextUtils.isEmpty(old.fileName)) {
                File of = new File(packageDir, old.fileName);
                // Skips the deletion when the new download reused the same file, which would
                // otherwise remove the package just written.
                if (!of.equals(file)) {
                    String path = of.getAbsolutePath();
                    FileUtils2.deleteFile(path);
                }
            }
            // 刷新缓存信息
            info.lastUsed = System.currentTimeMillis();
            cache.savePackage(info);
            // 防止缓存过于庞大, 持久化只保存20条
            final long packageId = info.packageId;
            // The cast requires getAllPackages to return an ArrayList; any other List type throws
            // ClassCastException here.
            final ArrayList<CachedPackage> dbList = (ArrayList<CachedPackage>) cache.getAllPackages();
            if (dbList.size() > 20) {
                // With 23 entries, subList(0, 3) marks the first three for removal and leaves the
                // last twenty. The package just saved is spared even if it falls in that range, so
                // the store can end with 21 entries.
                for (CachedPackage item : dbList.subList(0, dbList.size() - 20)) {
                    final long dbPackageId = item.packageId;
                    if (dbPackageId != packageId) {
                        cache.removePackage(dbPackageId);
                        // Joined as a string, which gives the same path as new File(packageDir,
                        // name) for a plain file name.
                        final String filePath = packageDir + "/" + item.fileName;
                        FileUtils2.deleteFile(filePath);
                    }
                }
            }
            ((DownloadCallback) callback).onComplete(token);
        }

        @Override
        public void download(File file, long size, Object target, Downloader.Callback2 callback) {
            // A null file or a target that is not a CachedPackage completes at once with null in
            // place of a token, and no cache entry or file is touched.
            if (file != null && target instanceof CachedPackage) {
                DownloadToken token = new DownloadToken();
                CachedPackage info = (CachedPackage) target;
                // Records the size reported by the runtime, so a later cached load can pass it as
                // the task's downloaded byte count.
                info.size = size;
                ExecutorHolder.executor.execute(() -> finishDownload(info, file, callback, token));
            } else {
                ((DownloadCallback) callback).onComplete(null);
            }
        }
    };

    /**
     * Resolution order is embedded package, then cached download, then failure, and each path
     * reaches a single callback.onResult call. A null callback makes the method do nothing.
     */
    @Override
    public void load(int engine, long packageId, String currentLibraryFingerPrintVersion, LoadCallback callback) {
        if (callback != null) {
            // 未配置时默认要求内置包版本严格匹配
            PackageInfo2 config = SdkConfigHolder.config;
            PackageInfo2.Settings settings;
            PackageInfo2.EmbeddedConfig embeddedConfig;
            boolean strictVersionMatch;
            if (config != null && (settings = config.settings) != null
                    && (embeddedConfig = settings.embeddedConfig) != null) {
                strictVersionMatch = embeddedConfig.strictVersionMatch;
            } else {
                strictVersionMatch = true;
            }
            // 优先验证系统内置的游戏捆绑包
            boolean triggered = false;
            // In strict mode the embedded package is used only if a version can be read from its
            // path. With no fingerprint it is weighed against the cached download, a matching
            // fingerprint takes it as is, and a differing fingerprint falls through to the cache.
            if (strictVersionMatch) {
                String path = EmbeddedPackageManager.instance.getEmbeddedMGPkgPath(packageId);
                if (!TextUtils.isEmpty(path)) {
                    String version = null;
                    Matcher matcher = Pattern.compile("").matcher(path);
                    if (matcher.find()) {
                        version = matcher.group();
                    }
                    if (!TextUtils.isEmpty(version)) {
                        if (TextUtils.isEmpty(currentLibraryFingerPrintVersion)) {
                            checkLocalPackage(packageId, version, path, callback);
                            triggered = true;
                        } else if (version.equals(currentLibraryFingerPrintVersion)) {
                            callback.onResult(true, path, false);
                            triggered = true;
                        }
                    }
                }
            } else {
                // Lenient mode commits to the embedded package whenever its path exists: a path
                // with no readable version is used directly, and otherwise a newer cached download
                // may still win.
                String path = EmbeddedPackageManager.instance.getEmbeddedMGPkgPath(packageId);
                if (!TextUtils.isEmpty(path)) {
                    String version = null;
                    Matcher matcher = Pattern.compile("").matcher(path);
                    if (matcher.find()) {
                        version = matcher.group();
                    }
                    if (TextUtils.isEmpty(version)) {
                        callback.onResult(true, path, false);
                    } else {
                        checkLocalPackage(packageId, version, path, callback);
                    }
                    triggered = true;
                }
            }
            if (triggered) {
                return;
            }

            // 系统内置捆绑包不可用, 尝试使用持久化缓存
            CachedPackage info = cache.getPackage(String.valueOf(packageId));
            // The cached file is returned only after the core runtime accepts a
            // LoadMGPackageGamePackage task built from the entry; an entry with no file name, or a
            // refused task, ends in the failure result.
            if (info != null) {
                SudLogger.d(TAG, "isPackageInstalled gamePackageInfo != null");
                final String fileName = info.fileName;
                if (fileName != null && !fileName.isEmpty()) {
                    final String filePath = new File(packageDir, info.fileName).getAbsolutePath();
                    // The task fields carry cache data: name holds the fingerprint, url the cached
                    // version, md5 the file name and downloaded the recorded size.
                    TaskOptions t = new TaskOptions();
                    t.type = PkgTaskType.LoadMGPackageGamePackage;
                    t.name = currentLibraryFingerPrintVersion;
                    t.url = info.version;
                    t.savePath = packageDir;
                    t.md5 = info.fileName;
                    t.downloaded = info.size;
                    final boolean success = CoreRuntime.CoreRuntimeManager.instance.startTask(t);
                    SudLogger.d(TAG, "isPackageInstalled isOk=" + success);
                    if (success) {
                        info.lastUsed = System.currentTimeMillis();
                        cache.savePackage(info);
                        callback.onResult(true, filePath, true);
                        return;
                    }
                }
            }

            // 缓存都没可用的, 报告失败
            callback.onResult(false, "", true);
        }
    }

    /**
     * Chooses between the embedded package at gameLibPath, whose version is libVer, and the cached
     * download for gameId. The cached file wins only if it exists, is valid and its dotted version
     * is strictly higher. Segments are compared as numbers from left to right, and extra segments
     * count only if they are non-zero, so 1.2.0 ties with 1.2 while 1.10 beats 1.9. The result is
     * always success with save false, and a non-numeric segment throws NumberFormatException.
     */
    public final void checkLocalPackage(long gameId, String libVer, String gameLibPath, LoadCallback callback) {
        final CachedPackage item = cache.getPackage(String.valueOf(gameId));
        final boolean exist = null != item
                && !TextUtils.isEmpty(item.version)
                && !TextUtils.isEmpty(item.fileName)
                && FileUtils2.isFileValid(new File(packageDir, item.fileName).getAbsolutePath());
        if (exist) {
            final CachedPackage dpi = cache.getPackage(String.valueOf(gameId));
            String[] localVersionParts = dpi.version.split("\\.");
            String[] nativeVersionParts = libVer.split("\\.");
            // 当前比较段的差值
            long diff = 0;
            int minLength = Math.min(localVersionParts.length, nativeVersionParts.length);
            int i;
            for (i = 0; i < minLength; i++) {
                long part1 = Long.parseLong(localVersionParts[i]);
                long part2 = Long.parseLong(nativeVersionParts[i]);
                diff = part1 - part2;
                if (diff != 0) {
                    break;
                }
            }
            // 处理某个版本号比较短, 缺失的部分
            if (diff == 0) {
                // 检查版本号是否更高
                for (int j = i; j < localVersionParts.length; j++) {
                    // For cached 2.0.1 against embedded 2.0, the first loop ends with i at 2 and
                    // diff at 0, then the trailing 1 sets diff to 1 and the cached file is chosen.
                    if (Long.parseLong(localVersionParts[j]) > 0) {
                        diff = 1;
                        // 比较结果为大于
                        break;
                    }
                }
                if (diff == 0) {
                    // 检查版本号是否更低
                    for (int j = i; j < nativeVersionParts.length; j++) {
                        if (Long.parseLong(nativeVersionParts[j]) > 0) {
                            diff = -1;
                            // 表示比较结果为小于
                            break;
                        }
                    }
                }
            }
            // A tie or a lower cached version keeps the embedded path.
            if (diff > 0) {
                String path = new File(packageDir, dpi.fileName).getAbsolutePath();
                callback.onResult(true, path, false);
            } else {
                callback.onResult(true, gameLibPath, false);
            }
        } else {
            // Without a valid cached file, the embedded package is used whatever its version.
            callback.onResult(true, gameLibPath, false);
        }
    }

    /**
     * 缓存处理完成后回传的标记, 成功回调据此确认下载结果
     */
    public static class DownloadToken {
    }

    /**
     * 启动下载任务
     *
     * @param t        下载任务
     * @param listener 下载回调
     */
    @Override
    public long download(@NonNull TaskRecord t, @NonNull DownloadListener2 listener) {
        final String fileName = NameUtils.toFileName(t.url) + "";
        CachedPackage mGamePackageInfo = new CachedPackage();
        // The record's fields are reused here: size supplies the package id and savePath the
        // version. The entry is attached as t.payload so cacheListener can store it.
        mGamePackageInfo.packageId = t.size;
        mGamePackageInfo.version = t.savePath;
        mGamePackageInfo.fileName = fileName;
        t.payload = mGamePackageInfo;
        SudLogger.d(TAG, "downloadPackage");
        // Every listener call below goes through ThreadUtils.postUITask, so DownloadListener2 runs
        // on the UI thread whatever thread the runtime calls from.
        return CoreRuntime.CoreRuntimeManager.instance.download(t, packageDir, fileName,
                new CoreRuntime.RuntimeDownloadListener() {

                    @Override
                    public void onStart() {
                        ThreadUtils.postUITask(() -> {
                            SudLogger.d(TAG, "onDownloadStart");
                            listener.onStart();
                        });
                    }

                    @Override
                    public PkgTaskType getType() {
                        return t.type;
                    }

                    @Override
                    public void onProgress(long progress, long total) {
                        ThreadUtils.postUITask(() -> listener.onProgress(progress, total));
                    }

                    @Override
                    public void onFailure(int errorType, Throwable error) {
                        ThreadUtils.postUITask(() -> {
                            SudLogger.d(TAG, "onDownloadFailure error" + error.toString());
                            listener.onFailure(errorType, error);
                        });
                    }

                    @Override
                    public void onStatus(long totalSize, long downloadedSize, PkgDownloadStatus status) {
                        ThreadUtils.postUITask(() -> listener.onStatus(totalSize, downloadedSize, status));
                    }

                    @Override
                    public void onInfo(long totalSizeBytes) {
                        ThreadUtils.postUITask(() -> {
                            SudLogger.d(TAG, "onDownloadInfo totalSize=" + totalSizeBytes);
                            listener.onInfo(totalSizeBytes);
                        });
                    }

                    @Override
                    public void onSuccess(String path, long pkgSize, Object source) {
                        ThreadUtils.postUITask(() -> {
                            // Success needs the DownloadToken created after the cache bookkeeping.
                            // Any other source, null included, is reported as failure code -1.
                            if (source instanceof DownloadToken) {
                                SudLogger.d(TAG, "onDownloadSuccess path=" + path);
                                listener.onSuccess(path);
                            } else {
                                listener.onFailure(-1, new Throwable("extendInfo empty"));
                            }
                        });
                    }

                }, cacheListener);
    }

    @Override
    public void preload(int engine, String packageName, @NonNull PreloadToken target) {
        // The token must be a PackageLoadTask.PreloadHandle, or the cast throws
        // ClassCastException. Nothing is fetched here: between begin and end the method only shows
        // a status message, and only if the outer load was not cancelled.
        PackageLoadTask.PreloadHandle h = (PackageLoadTask.PreloadHandle) target;
        h.begin();
        if (!h.outer.cancelled) {
            ((LoadController.StatusCallback) h.outer.callback).showMessage(h.outer.context.getString(R.string.m0));
        }
        h.end();
    }

    /**
     * The engine argument is not used; the task id goes straight to the core runtime.
     */
    @Override
    public void stop(int engine, long tid) {
        CoreRuntime.CoreRuntimeManager.instance.stopTask(tid);
    }

}
