/*
 * Keeps gift effect archives on local storage and tells an OnDownloadPngListener where the
 * unpacked files are. A request first looks for an unpacked directory, then for a cached zip,
 * which it unpacks on a single background executor. Failing both, it downloads through HttpClient,
 * checks the MD5, renames the file to .zip and unzips it. Paths built from server-supplied ver or
 * md5 values go through isChildPath, a canonical-path prefix test, before files are read or
 * deleted. One lazily created instance owns the executor and an optional LoadNextListener, which
 * loadPngAndNotify triggers when a request ends so a preload queue can move on.
 */
package com.bralefen.detail.gift;

import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftRepeatPag;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.preload.LoadNextListener;
import com.bralefen.gift.faceanim.DownloadGiftFileListener;
import com.bralefen.gift.faceanim.DownloadGiftFileRequest;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.network.DownloadError;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.MD5FileUtil;
import com.bralefen.utils.StringUtils;
import com.bralefen.yuewan.level.AppResLocalMgr;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GiftWebpManager {
    /**
     * Tag written with each download-failure line sent to HLog.
     */
    public static String TAG = "GiftVideoManager";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed object.
     */
    private static volatile GiftWebpManager instance;
    /**
     * One worker thread, so cached zips are unpacked one at a time, in the order unzipEffect
     * submitted them.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set through setLoadNextListener and read only by notifyLoadNext; it may stay null.
     */
    private LoadNextListener loadNextListener;

    /**
     * Because the class is a singleton, the .nomedia marker is checked once per process.
     */
    private GiftWebpManager() {
        createNoMediaFile();
    }

    /**
     * Runs on its own thread. A null link anywhere in the
     * relativeInfo.property.property_android.effect chain, or an empty ver, ends it without
     * deleting anything. Only the ver directory under the "faceeff" cache root is removed, not the
     * gift effect dir.
     */
    public static void deleteGiftCache(final GiftBean giftBean) {
        Thread t = new Thread("GiftVideoManager-delete") {
            @Override
            public void run() {
                String ver = "";
                if (giftBean != null && giftBean.relativeInfo != null && giftBean.relativeInfo.property != null && giftBean
                        .relativeInfo.property.property_android != null && giftBean.relativeInfo.property
                        .property_android.effect != null) {
                    ver = giftBean.relativeInfo.property.property_android.effect.getVer();
                }
                if (TextUtils.isEmpty(ver)) {
                    return;
                }
                String cacheRoot = getCacheRoot();
                String verFilePath = cacheRoot + File.separator + ver;
                // A ver such as "." or "../x" resolves to the root itself or outside it, so
                // isChildPath refuses it and nothing is deleted.
                if (TextUtils.isEmpty(verFilePath) || !isChildPath(cacheRoot, verFilePath)) {
                    return;
                }
                // Delete failures are swallowed, so a leftover directory is simply kept.
                try {
                    FileUtilsLite.deleteFile(new File(verFilePath));
                } catch (Exception e) {
                }
            }
        };
        t.start();
    }

    /**
     * The list, and each model's property, must be non-null, because both are dereferenced without
     * checks. Paths are built as rootDir + ver with no separator added. The child-path test needs
     * the target to start with rootDir plus a separator, so entries are deleted only when
     * getGiftEffectDir() already ends with one.
     */
    public static void removeOldCache(List<GiftModel> list) {
        // 获取文件的存放路径
        String rootDir = FileUtils.getGiftEffectDir();
        for(GiftModel model : list) {
            if(model.property.effect != null)
                for(GiftEffectModel m : model.property.effect) {
                    if(!m.isValidZip()) {
                        continue;
                    }
                    String ver = m.ver;
                    // Both the directory and the zip form must stay inside rootDir, because both
                    // may be deleted below.
                    if(!isChildPath(rootDir, rootDir + ver) || !isChildPath(rootDir, rootDir + ver + ".zip")) {
                        continue;
                    }
                    // 对于PNG（非WebM）或者3D礼物，删除解压目录和压缩包
                    if((model.isPng() && !model.isWebm()) || model.is3DGift()) {
                        if(FileUtilsLite.isFileExists(rootDir + ver + ".zip")) {
                            FileUtilsLite.deletePath(rootDir + ver);
                            FileUtilsLite.deletePath(rootDir + ver + ".zip");
                        }
                    }
                }
            // For WebM and H264 effects only the archive is deleted; any unpacked directory of the
            // same ver is left alone.
            if(model.property.effectWebm != null)
            for(GiftEffectModel m : model.property.effectWebm) {
                if(!m.isValidZip()) {
                    continue;
                }
                String ver = m.ver;
                if(!isChildPath(rootDir, rootDir + ver + ".zip")) {
                    continue;
                }
                if(FileUtilsLite.isFileExists(rootDir + ver + ".zip")) {
                    FileUtilsLite.deletePath(rootDir + ver + ".zip");
                }
            }
            if(model.property.effectH264 != null)
            for(GiftEffectModel m : model.property.effectH264) {
                if(!m.isValidZip()) {
                    continue;
                }
                String ver = m.ver;
                if(!isChildPath(rootDir, rootDir + ver + ".zip")) {
                    continue;
                }
                if(FileUtilsLite.isFileExists(rootDir + ver + ".zip")) {
                    FileUtilsLite.deletePath(rootDir + ver + ".zip");
                }
            }

            // Repeat PAG files are keyed by their md5 under the send-PAG directory and, unlike the
            // other entries, are not filtered by isValidZip.
            if(model.property.repeatPag != null) {
                for(GiftRepeatPag m : model.property.repeatPag) {
                    String path = m.md5;
                    if(!isChildPath(AppResLocalMgr.Path.DEST_LOCAL_GIFT_SEND_PAG_FILE,
                            AppResLocalMgr.Path.DEST_LOCAL_GIFT_SEND_PAG_FILE + File.separator + path)) {
                        continue;
                    }
					if(FileUtilsLite.isFileExists(AppResLocalMgr.Path.DEST_LOCAL_GIFT_SEND_PAG_FILE + File.separator + path)) {
						FileUtilsLite.deletePath(AppResLocalMgr.Path.DEST_LOCAL_GIFT_SEND_PAG_FILE + File.separator + path);
					}
                }
            }
        }
        // The stored key is cleared only after the whole list has been processed.
        PreferenceCacheManagerLite.removeKey("oldListRemoveKey");
    }

    /**
     * Called on each use, so the directory is created again if it was removed in the meantime.
     */
    static String getCacheRoot() {
        String path = GlobalFunctionsLite.getAppDirectory(BaseApplication.getContext()) + "faceeff";
        FileUtilsLite.ensureDir(path);
        return path;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. Appending the
     * separator stops sibling matches: with base /d/gift, the path /d/gift2/x is rejected. A path
     * equal to the base is rejected too, and so is any path whose canonical form cannot be
     * resolved.
     */
    private static boolean isChildPath(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Null fails at once. Otherwise ver must stay inside the cache root and inside the effect dir,
     * in both its directory and .zip forms. As a side effect the call creates the cache root
     * through getCacheRoot.
     */
    private static boolean isValidVer(String ver) {
        String cacheRoot = getCacheRoot();
        String effectDir = FileUtils.getGiftEffectDir();
        return ver != null
                && isChildPath(cacheRoot, cacheRoot + File.separator + ver)
                && isChildPath(effectDir, effectDir + ver)
                && isChildPath(effectDir, effectDir + ver + ".zip");
    }

    /**
     * The second null check inside the lock keeps two racing first callers from each building an
     * instance.
     */
    public final static GiftWebpManager getInstance() {
        if (instance == null) {
            synchronized (GiftWebpManager.class) {
                if (instance == null) {
                    instance = new GiftWebpManager();
                }
            }
        }
        return instance;
    }

    /**
     * The field is copied to a local, so a setLoadNextListener(null) from another thread between
     * the check and the call cannot cause a NullPointerException.
     */
    final void notifyLoadNext(boolean isLoadNext) {
        if(isLoadNext) {
            LoadNextListener listener = loadNextListener;
            if(listener != null) {
                listener.loadNext();
            }
        }
    }

    /**
     * Android media scanners skip directories holding a .nomedia file, so cached effect images
     * stay out of gallery apps. A creation failure is only printed.
     */
    private void createNoMediaFile() {
        String dir = FileUtilsLite.getCacheDir();
        FileUtilsLite.ensureDir(dir);
        File noMedia = new File(dir, ".nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as loadPngAndNotify, but the load-next listener is never triggered.
     */
    public void loadPng(GiftEffectModel effectModel, OnDownloadPngListener listener) {
        this.loadPngAndNotify(effectModel, listener, false);
    }

    /**
     * Checks run in order: invalid input, then an unpacked directory in the effect dir, then a
     * cached zip, then a download. The first three report at once and notify load-next. In the zip
     * case the unpacking is only queued, so load-next fires before the listener hears the result.
     */
    public void loadPngAndNotify(final GiftEffectModel effectModel, final OnDownloadPngListener listener, boolean isLoadNextTask) {
        if(effectModel == null || !effectModel.isValidZip() || !isValidVer(effectModel.ver)) {
            if(listener != null) {
                listener.onDownloadFailed(effectModel);
            }
            notifyLoadNext(isLoadNextTask);
            return;
        }
        String ver = effectModel.ver;
        if (hasUnzippedEffect(ver)) {
            if (listener != null) {
                // The directory reported here comes from getVerDir, which lies under the cache
                // root, even though the check above looked in the effect dir.
                listener.onDownloadSucceeded(effectModel, getVerDir(ver));
            }
            notifyLoadNext(isLoadNextTask);
            return;
        }
        if (hasZipFile(ver)) {
            this.unzipEffect(effectModel, listener);
            notifyLoadNext(isLoadNextTask);
            return;
        }

        // The download lands under the cache root, named by ver with no extension; the .zip suffix
        // is added only after the MD5 check.
        String downloadPath = getCacheRoot() + File.separator + ver;
        DownloadGiftFileListener fileListener = new DownloadGiftFileListener(downloadPath, ver) {
            @Override
            public void onResponse(final File file) {
                // A missing or non-regular file is treated as a failure with error type 3, so
                // onFailure does the cleanup and reporting.
                if (file == null || !file.exists() || !file.isFile()) {
                    onFailure(new HttpError(StringUtils.getString(R.string.P7), 3));
                    return;
                }
                // Hashing and unzipping may be slow, so they run on a fresh thread rather than
                // inside the HTTP callback.
                Thread unzipThread = new Thread("GiftVideoManager-download") {
                    @Override
                    public void run() {
                        String md5 = null;
                        try {
                            md5 = MD5FileUtil.getFileMD5String(file);
                            // An empty expected md5 skips the check. On a mismatch the file is
                            // deleted and type 3 is reported with the computed hash for the log.
                            if (!TextUtils.isEmpty(effectModel.md5)
                                    && !effectModel.md5.equalsIgnoreCase(md5)) {
                                // md5校验失败，删除下载的文件
                                FileUtilsLite.deleteFile(file);
                                onFailure(new DownloadError(StringUtils.getString(R.string.P7),
                                        3, md5));
                                return;
                            }

                            // getFilePath() comes from the DownloadGiftFileListener base class and
                            // is built from downloadPath. A failed rename is reported as type 5.
                            File zipFile = new File(getFilePath() + ".zip");
                            boolean isSucc = file.renameTo(zipFile);
                            if (!isSucc) {
                                onFailure(new DownloadError(StringUtils.getString(R.string.Y7),
                                        5, md5));
                                return;
                            }
                            boolean result = true;
                            // Unzipping happens only when someone listens; with no listener the
                            // renamed zip is kept and result stays true.
                            if (listener != null) {
                                result = FileUtilsLite.unzip(zipFile.getAbsolutePath(), getCacheRoot());
                                if (result) {
                                    listener.onDownloadSucceeded(effectModel, getVerDir(effectModel.ver));
                                } else {
                                    // On a failed unzip the partly extracted ver directory is
                                    // removed before type 4 is reported. The zip is deleted
                                    // whether the unzip worked or not.
                                    FileUtilsLite.deleteFile(new File(getFilePath()));
                                    onFailure(new DownloadError(StringUtils.getString(R.string.j8),
                                            4, md5));
                                }
                                FileUtilsLite.deleteFile(zipFile);
                            }
                            // Failure paths reach notifyLoadNext through onFailure, so this branch
                            // notifies only on success.
                            if (result) {
                                notifyLoadNext(isLoadNextTask);
                            }
                        } catch (Exception e) {
                            onFailure(new DownloadError(StringUtils.getString(R.string.j8),
                                    4));
                        }
                    }
                };
                unzipThread.start();
            }

            @Override
            public void onFailure(HttpError exception) {
                String md5 = "";
                FileUtilsLite.deleteFile(new File(FileUtils.getGiftEffectDir() + File.separator + effectModel.ver + ".zip"));
                if (hasUnzippedEffect(effectModel.ver)) {
                    if (listener != null) {
                        listener.onDownloadSucceeded(effectModel, getVerDir(effectModel.ver));
                    }
                } else {
                    if (listener != null) {
                        listener.onDownloadFailed(effectModel);
                    }

                    // Only a DownloadError carries a hash; other HttpErrors are logged with an
                    // empty md5.
                    if (exception instanceof DownloadError) {
                        md5 = ((DownloadError) exception).md5;
                    }
                    GiftBaseCache.reportDownloadFailure(effectModel.ver, effectModel.url, exception.errorType, md5);
                    HLog.write2File(TAG, "gift-res, download failed! url:" + effectModel.url
                            + ", ver:" + effectModel.ver + ", md5:" + md5 + ", type:" + exception.errorType);
                }
                notifyLoadNext(isLoadNextTask);
            }
        };
        // The start is reported after the request is queued, so the report does not wait on the
        // download.
        HttpClient.addRequest(new DownloadGiftFileRequest(downloadPath, effectModel.url, fileListener), false);
        GiftBaseCache.reportDownloadStart(effectModel.ver, effectModel.url);
    }

    /**
     * Has a trailing separator and creates the directory, so the caller gets an existing path even
     * when it is empty.
     */
    public String getVerDir(String ver) {
        String ret = getCacheRoot() + File.separator + ver + File.separator;
        FileUtilsLite.ensureDir(ret);
        return ret;
    }

    /**
     * Only the zip in the effect dir counts; a download still sitting in the cache root is not
     * seen here.
     */
    public boolean hasZipFile(String ver) {
        if (!isValidVer(ver)) {
            return false;
        }
        String zipFilePath = FileUtils.getGiftEffectDir() + ver + ".zip";
        File zipFile = new File(zipFilePath);
        if (zipFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * A zip alone counts as present. Otherwise the directory needs at least two entries. With
     * fewer it is deleted, but File.delete succeeds only on an empty directory, so a one-entry
     * directory stays and still returns false.
     */
    public boolean hasUnzippedDir(String ver) {
        if (!isValidVer(ver)) {
            return false;
        }
        String verFilePath = FileUtils.getGiftEffectDir() + ver;
        String zipFilePath = verFilePath + ".zip";
        File zipFile = new File(zipFilePath);
        if (zipFile.exists()) {
            return true;
        }
        File verFile = new File(verFilePath);
        if (verFile.exists() && verFile.isDirectory()) {
            String[] subFiles = verFile.list();
            if (subFiles != null
                    && subFiles.length > 1) {
                return true;
            } else {
                verFile.delete();
            }
        }
        return false;
    }

    /**
     * Rejects names that resolve outside the send-PAG directory; any existing file or directory
     * with that name counts.
     */
    public boolean hasSendPagFile(String pagName) {
        String verFilePath = AppResLocalMgr.Path.DEST_LOCAL_GIFT_SEND_PAG_FILE + File.separator + pagName;
        if (!isChildPath(AppResLocalMgr.Path.DEST_LOCAL_GIFT_SEND_PAG_FILE, verFilePath)) {
            return false;
        }
        File verFile = new File(verFilePath);
        if (verFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * One entry is enough, unlike hasUnzippedDir and hasCachedEffect, which need two. An empty
     * directory is deleted so the next request downloads again.
     */
    public boolean hasUnzippedEffect(String ver) {
        if (!isValidVer(ver)) {
            return false;
        }
        String verFilePath = FileUtils.getGiftEffectDir() + ver;
        File verFile = new File(verFilePath);
        if (verFile.exists() && verFile.isDirectory()) {
            String[] subFiles = verFile.list();
            if (subFiles != null
                    && subFiles.length >= 1) {
                return true;
            } else {
                verFile.delete();
            }
        }
        return false;
    }

    /**
     * Only the first entry of property.effect is checked. For a directory holding one file the
     * method returns false, and the directory is kept because File.delete cannot remove a
     * non-empty directory.
     */
    public boolean hasCachedEffect(final GiftModel giftModel) {
        String ver = "";
        if (giftModel != null && giftModel.property != null && giftModel.property.effect != null
                && giftModel.property.effect.size() > 0) {
            GiftEffectModel m = giftModel.property.effect.get(0);
            if(m != null) {
                ver = m.ver;
            }
        }
        if (TextUtils.isEmpty(ver) || !isValidVer(ver)) {
            return false;
        }
        String verFilePath = FileUtils.getGiftEffectDir() + ver;
        File verFile = new File(verFilePath);
        if (verFile.exists() && verFile.isDirectory()) {
            String[] subFiles = verFile.list();
            if (subFiles != null
                    && subFiles.length > 1) {
                return true;
            } else {
                verFile.delete();
            }
        }
        return false;
    }

    /**
     * Repeats the decision made in loadPngAndNotify, but on a JobWorker thread, so the file checks
     * stay off the caller's thread. ver is validated inside the has* calls and again in loadPng.
     * Load-next is never triggered from this path.
     */
    public void loadPngAsync(final GiftEffectModel effectModel,
                             final OnDownloadPngListener listener) {
        JobWorker.submit(new JobWorker.Task<Void>() {
            @Override public Void doInBackground() {
                if(effectModel == null || !effectModel.isValidZip()) {
                    if(listener != null) {
                        listener.onDownloadFailed(effectModel);
                    }
                    return null;
                }
                String ver = effectModel.ver;
                if (hasUnzippedEffect(ver)) {
                    if (listener != null) {
                        listener.onDownloadSucceeded(effectModel, getVerDir(ver));
                    }
                } else {
                    if (hasZipFile(ver)) {
                        unzipEffect(effectModel, listener);
                    } else {
                        loadPng(effectModel, listener);
                    }
                }
                // The result is whatever the base Task returns; only the side effects above
                // matter.
                return super.doInBackground();
            }

            @Override public void onComplete(Void aVoid) {
                super.onComplete(aVoid);

            }
        });
    }

    /**
     * A plain field write with no locking; notifyLoadNext may see the old value for a short time.
     */
    public void setLoadNextListener(LoadNextListener listener) {
        this.loadNextListener = listener;
    }

    /**
     * With no listener nothing is queued and the zip stays on disk. The zip is unpacked into the
     * effect dir itself and then deleted even if unzipping failed, so a failed unpack needs a new
     * download.
     */
    public void unzipEffect(final GiftEffectModel effectModel, final OnDownloadPngListener listener) {
        if (listener == null) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // 获取文件的存放路径
                String rootDir = FileUtils.getGiftEffectDir();
                String ver = effectModel.ver;
                if (!isValidVer(ver)) {
                    listener.onDownloadFailed(effectModel);
                    return;
                }
                String verDir = rootDir + ver;
                if (FileUtilsLite.unzip(verDir + ".zip", rootDir)) {
                    listener.onDownloadSucceeded(effectModel, verDir + File.separator);
                } else {
                    listener.onDownloadFailed(effectModel);
                }
                FileUtilsLite.deletePath(verDir + ".zip");
            }
        });
    }

    /**
     * Callbacks arrive on whichever background thread reached them, such as the executor, the
     * unzip thread or the JobWorker, so implementations must move to the UI thread themselves.
     */
    public interface OnDownloadPngListener {
        void onDownloadSucceeded(GiftEffectModel effectModel, String fileDir);
        void onDownloadFailed(GiftEffectModel effectModel);
    }

    /**
     * Stores a target path and a version; both HttpListener callbacks do nothing.
     */
    private static class DownloadFileListener implements HttpListener<File> {
        public String filePath;
        public String version;

        public DownloadFileListener(String filePath, String version) {
            this.filePath = filePath;
            this.version = version;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getVersion() {
            return version;
        }

        @Override
        public void onResponse(File response) {

        }

        @Override
        public void onFailure(HttpError exception) {

        }
    }

}
