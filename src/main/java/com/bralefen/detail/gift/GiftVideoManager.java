/*
 * Resolves each gift effect to an unpacked folder on disk, and keeps that store of effects and PAG
 * files trimmed. loadPng checks sources in a fixed order: an existing folder with at least two
 * entries, then a leftover archive, then a download. A download is checked against its MD5,
 * renamed to a .zip, unzipped and deleted, and the result goes to an OnDownloadPngListener.
 * Chained loading goes through notifyLoadNext to a LoadNextListener. Archives found on disk are
 * unzipped one at a time on a single-thread executor, while downloaded ones are handled on fresh
 * threads.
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

public class GiftVideoManager {
    public static String LOG_TAG = "GiftVideoManager";

    /**
     * Pairs a target path and an effect version with an HttpListener<File>. Both of its callbacks
     * are empty, so a request given this listener ignores its result.
     */
    private static class DownloadFileListener implements HttpListener<File> {

        public String filePath;
        public String ver;

        public DownloadFileListener(String filePath, String ver) {
            this.filePath = filePath;
            this.ver = ver;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getVer() {
            return ver;
        }

        @Override
        public void onResponse(File file) {

        }

        @Override
        public void onFailure(HttpError error) {
        }
    }

    /**
     * Has one worker thread, so archives queued by unzipInBackground are extracted one after
     * another, in the order they were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Read only by notifyLoadNext. Null means that no chaining happens.
     */
    private LoadNextListener loadNextListener;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile GiftVideoManager instance;

    /**
     * Runs once, on the first getInstance call, so the .nomedia marker exists before any effect is
     * stored.
     */
    private GiftVideoManager() {
        initNoMediaDir();
    }

    /**
     * 删除礼物特效的解压目录
     */
    public static void deleteEffectFiles(final GiftBean gift) {
        // Deletes on its own thread so the caller does not block on file I/O. Any exception from
        // the delete is swallowed.
        new Thread("GiftVideoManager-delete") {
            @Override
            public void run() {
                String path = "";
                if (gift != null && gift.relativeInfo != null && gift.relativeInfo.property != null && gift.relativeInfo.property.property_android != null && gift.relativeInfo.property.property_android.effect != null) {
                    path = gift.relativeInfo.property.property_android.effect.getVer();
                }
                // This check is needed: without it an empty or missing ver would resolve to the
                // effect directory itself and wipe every effect. With ver "abc", the target is the
                // app directory plus "faceeff/abc".
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                path = getEffectDir() + File.separator + path;
                if (!TextUtils.isEmpty(path)) {
                    try {
                        FileUtilsLite.deleteFile(new File(path));
                    } catch (Exception e) {
                    }
                }
            }
        }.start();


    }

    /**
     * 清理旧文件
     */
    public static void clearOldFiles(List<GiftModel> models) {
        // models must be non-null, and each model.property must be non-null, because both are
        // dereferenced without checks. Entries that fail isValidZip are skipped in every list.
        String dir = FileUtils.getGiftEffectDir();
        for (GiftModel model : models) {
            List<GiftEffectModel> effects = model.property.effect;
            if (effects != null) {
                for (GiftEffectModel effect : effects) {
                    if (!effect.isValidZip()) {
                        continue;
                    }

                    String ver = effect.ver;
                    //是PNG 但非WEBM，或 是3D礼物的zip文件，清理
                    if ((model.isPng() && !model.isWebm())
                            || model.is3DGift()) {
                        if (FileUtilsLite.isFileExists(dir + ver + ".zip")) {
                            FileUtilsLite.deleteFileByPath(dir + ver);
                            FileUtilsLite.deleteFileByPath(dir + ver + ".zip");
                        }
                    }

                }
            }

            List<GiftEffectModel> effectsWebm = model.property.effectWebm;
            if (effectsWebm != null) {
                for (GiftEffectModel effect : effectsWebm) {
                    if (!effect.isValidZip()) {
                        continue;
                    }
                    String ver = effect.ver;
                    //是WEBM，直接清理
                    if (FileUtilsLite.isFileExists(dir + ver + ".zip")) {
                        FileUtilsLite.deleteFileByPath(dir + ver + ".zip");
                    }
                }
            }

            List<GiftEffectModel> effectsH264 = model.property.effectH264;
            if (effectsH264 != null) {
                for (GiftEffectModel effect : effectsH264) {
                    if (!effect.isValidZip()) {
                        continue;
                    }
                    String ver = effect.ver;
                    //是H264，直接清理
                    if (FileUtilsLite.isFileExists(dir + ver + ".zip")) {
                        FileUtilsLite.deleteFileByPath(dir + ver + ".zip");
                    }
                }
            }

            List<GiftRepeatPag> pagList = model.property.repeatPag;
            if (pagList != null) {
                for (GiftRepeatPag pag : pagList) {
                    // PAG files are named by their md5, the same name hasPagFile looks up.
                    String uniqueName = pag.md5;
                    if (FileUtilsLite.isFileExists(AppResLocalMgr.Path.DEST_LOCAL_GIFT_SEND_PAG_FILE + File.separator + uniqueName)) {
                        FileUtilsLite.deleteFileByPath(AppResLocalMgr.Path.DEST_LOCAL_GIFT_SEND_PAG_FILE + File.separator + uniqueName);
                    }
                }
            }
        }

        // Runs only after every model has been swept.
        PreferenceCacheManagerLite.removeKey("oldListRemoveKey");
    }

    /**
     * Appends "faceeff" straight onto the app directory with no separator, so callers add
     * File.separator themselves. The directory is created on every call if missing.
     */
    static String getEffectDir() {
        String dir = GlobalFunctionsLite.getAppDirectory(BaseApplication.getContext()) + "faceeff";
        FileUtilsLite.ensureDir(dir);
        return dir;
    }

    public static final GiftVideoManager getInstance() {
        if (instance == null) {
            synchronized (GiftVideoManager.class) {
                if (instance == null) {
                    instance = new GiftVideoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing unless loadNext is true. The field is copied to a local first, so a listener
     * cleared between the null check and the call cannot cause a NullPointerException.
     */
    final void notifyLoadNext(boolean loadNext) {
        if (loadNext) {
            LoadNextListener listener = loadNextListener;
            if (listener != null) {
                listener.loadNext();
            }
        }
    }

    /**
     * The .nomedia marker keeps Android's media scanner out of the folder. A creation failure is
     * only printed, and construction goes on.
     */
    private void initNoMediaDir() {
        String noMediaDir = FileUtilsLite.getNoMediaDir();
        FileUtilsLite.ensureDir(noMediaDir);
        File noMediaFile = new File(noMediaDir, ".nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when listener is null, so the archive is neither unzipped nor deleted then. For
     * ver "v1" it extracts dir+"v1.zip" into dir, reports dir+"v1/", and deletes the archive
     * whether the unzip worked or not. A bad archive is therefore not retried from disk, and the
     * next load downloads again.
     */
    private void unzipInBackground(final GiftEffectModel model, final OnDownloadPngListener listener) {
        if (null != listener) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    String dir = FileUtils.getGiftEffectDir();
                    String unzipDirPath = dir + model.ver;
                    if (null != listener) {
                        if (FileUtilsLite.unzip(unzipDirPath + ".zip", dir)) {
                            listener.onDownloadSuccess(model, unzipDirPath + File.separator);
                        } else {
                            listener.onDownloadFailed(model);
                        }
                        FileUtilsLite.deleteFileByPath(unzipDirPath + ".zip");

                    }
                }
            });
        }
    }

    /**
     * Same as loadPng with loadNext false: cache checks still apply, but no chained load is
     * triggered.
     */
    public void downloadPng(GiftEffectModel model, OnDownloadPngListener listener) {
        loadPng(model, listener, false);
    }

    /**
     * 加载特效：已解压则直接回调，有zip则解压，否则下载；loadNext为true时结束后通知加载下一个
     */
    public void loadPng(final GiftEffectModel model, final OnDownloadPngListener listener, final boolean loadNext) {
        // A null or invalid model fails at once, and the listener may receive null. The chain is
        // still notified so one bad entry does not stall it.
        if (model == null || !model.isValidZip()) {
            if (null != listener) {
                listener.onDownloadFailed(model);
            }
            notifyLoadNext(loadNext);
            return;
        }

        final String effectVer = model.ver;
        // hasExtractedDir also deletes a folder with fewer than two entries, so a partial unpack
        // falls through to the archive or download branch.
        if (hasExtractedDir(effectVer)) {
            if (null != listener) {
                listener.onDownloadSuccess(model, getVerDir(effectVer));
            }
            notifyLoadNext(loadNext);
            return;
        } else if (hasZip(effectVer)) {
            unzipInBackground(model, listener);
            // Notifies right after queuing the unzip, so the next load starts while this
            // extraction is still pending.
            notifyLoadNext(loadNext);
            return;
        }

        // The download lands at effectDir/ver with no extension. Only after the MD5 check is it
        // renamed to ver.zip.
        String downloadPath = getEffectDir() + File.separator + effectVer;
        String filePath = downloadPath;
        DownloadGiftFileListener downloadFileListener = new DownloadGiftFileListener(filePath, effectVer) {
            @Override
            public void onResponse(final File file) {
                // A missing response, or one that is not a regular file, is turned into an error
                // of type 3, the download-file-error case.
                if (file == null || !file.exists() || !file.isFile()) {
                    onFailure(new HttpError(StringUtils.getString(R.string.gift_download_file_error),
                            3));
                } else {
                    // Hashing, renaming and unzipping are done on a new thread, off the HTTP
                    // callback.
                    new Thread("GiftVideoManager-download") {
                        @Override
                        public void run() {
                            try {
                                String respMD5 = MD5FileUtil.getFileMD5String(file);
                                // The MD5 check is skipped when model.md5 is empty and is
                                // otherwise case-insensitive. On a mismatch the file is deleted
                                // and the computed hash is reported.
                                if (!TextUtils.isEmpty(model.md5) && !model.md5.equalsIgnoreCase(respMD5)) {
                                    //下载完成，MD5校验失败
                                    FileUtilsLite.deleteFile(file);
                                    onFailure(new DownloadError(StringUtils.getString(R.string.gift_download_file_error),
                                            3, respMD5));
                                } else {
                                    File srcFile = new File(getFilePath() + ".zip");
                                    // If the rename fails, type 5 is reported with no retry, and
                                    // the downloaded file is left at its original path.
                                    if (file.renameTo(srcFile)) {
                                        boolean startNext = true;
                                        // With no listener, the archive is kept, not unzipped, and
                                        // the chain is still notified.
                                        if (null != listener) {
                                            // Unpacking into the effect directory is expected to
                                            // produce a folder named ver. getVerDir then returns
                                            // it with a trailing separator.
                                            if (FileUtilsLite.unzip(srcFile.getAbsolutePath(), getEffectDir())) {
                                                listener.onDownloadSuccess(model, getVerDir(
                                                        model.ver));
                                            } else {
                                                //删除解压目录，并回调下载失败
                                                FileUtilsLite.deleteFile(new File(getFilePath()));
                                                onFailure(new DownloadError(StringUtils.getString(R.string.gift_unzip_error),
                                                        4, respMD5));
                                                // onFailure already calls notifyLoadNext, so
                                                // skipping it here means the chain is notified only
                                                // once.
                                                startNext = false;
                                            }
                                            // Removes the archive whether the unzip worked or not.
                                            FileUtilsLite.deleteFile(srcFile);
                                        }

                                        if (startNext) {
                                            notifyLoadNext(loadNext);
                                        }
                                    } else {
                                        //下载失败回调，不重试
                                        onFailure(new DownloadError(StringUtils.getString(R.string.gift_rename_error),
                                                5, respMD5));
                                    }

                                }
                            } catch (Exception e) {
                                // Any exception in hashing, renaming or unzipping becomes type 4
                                // without an MD5, and onFailure notifies the chain.
                                onFailure(new DownloadError(StringUtils.getString(R.string.gift_unzip_error),
                                        4));
                            }
                        }
                    }.start();
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // Every failure first removes a leftover archive. If a usable folder exists
                // anyway, for example from an earlier run, the listener gets success instead of
                // failure. Otherwise the failure is reported to GiftBaseCache and logged with the
                // MD5 carried by a DownloadError, or "" when there is none. The chain is notified
                // exactly once at the end.
                FileUtilsLite.deleteFile(new File(FileUtils.getGiftEffectDir()
                        + File.separator + effectVer + ".zip"));
                if (hasExtractedDir(effectVer)) {
                    if (null != listener) {
                        listener.onDownloadSuccess(model, getVerDir(effectVer));
                    }
                } else {
                    if (null != listener) {
                        listener.onDownloadFailed(model);
                    }

                    String md5 = "";
                    if (error instanceof DownloadError) {
                        md5 = ((DownloadError) error).md5;
                    }
                    GiftBaseCache.reportDownloadFailure(effectVer, model.url, error.errorType, md5);
                    HLog.write2File(LOG_TAG, "gift-res, download failed! url:" + model.url +
                            ", ver:" + model.ver + ", md5:" + md5 + ", type:" + error.errorType);
                }
                notifyLoadNext(loadNext);
            }
        };
        // The start is reported after the request is queued, and its result arrives through the
        // listener above.
        DownloadGiftFileRequest request = new DownloadGiftFileRequest(filePath, model.url, downloadFileListener);
        HttpClient.addRequest(request, false);
        GiftBaseCache.reportDownloadStart(effectVer, model.url);
    }


    /**
     * Ends with a separator: ver "v1" gives the effect directory plus "/v1/". It creates the
     * folder if missing, so it can leave an empty directory that hasExtractedDir later treats as
     * incomplete.
     */
    public String getVerDir(String effectVer) {
        String verDir = getEffectDir() + File.separator + effectVer + File.separator;
        FileUtilsLite.ensureDir(verDir);
        return verDir;
    }

    /**
     * Checks only that the archive exists, not that it is complete.
     */
    public boolean hasZip(String effectVer) {
        boolean result = false;
        String zipPath = FileUtils.getGiftEffectDir() + effectVer + ".zip";
        if (new File(zipPath).exists()) {
            result = true;
        }
        return result;
    }

    /**
     * 判定是否缓存过，包括压缩包和zip解压后的文件
     */
    public boolean hasCachedRes(String effectVer) {
        String verDir = FileUtils.getGiftEffectDir() + effectVer;
        String zipPath = verDir + ".zip";
        if (new File(zipPath).exists()) {
            return true;
        }

        File file = new File(verDir);
        if (file.exists() && file.isDirectory()) {
            String[] files = file.list();
            if (files != null && files.length > 1) {
                return true;
            } else {
                //目录内文件不全，删除目录
                file.delete();
            }
        }

        return false;
    }

    /**
     * True when a file with this name exists in the PAG directory, as named by md5 in
     * clearOldFiles.
     */
    public boolean hasPagFile(String pagUniqueName) {
        String pagPath = AppResLocalMgr.Path.DEST_LOCAL_GIFT_SEND_PAG_FILE + File.separator + pagUniqueName;
        if (new File(pagPath).exists()) {
            return true;
        }
        return false;
    }

    /**
     * 是否有解压后的文件夹
     */
    public boolean hasExtractedDir(String effectVer) {
        String verDir = FileUtils.getGiftEffectDir() + effectVer;
        File file = new File(verDir);
        if (file.exists() && file.isDirectory()) {
            String[] files = file.list();
            if (files != null && files.length > 1) {
                return true;
            } else {
                //目录内文件不全，删除目录
                file.delete();
            }
        }
        return false;
    }

    /**
     * 判断第一个特效是否有解压后可用的文件夹
     */
    public boolean hasEffectCache(GiftModel giftModel) {
        String effectVer = "";
        if (giftModel != null && giftModel.property != null && giftModel.property.effect != null && giftModel.property.effect.size() > 0) {
            GiftEffectModel model = giftModel.property.effect.get(0);
            if (model != null) {
                effectVer = model.ver;
            }
        }

        if (TextUtils.isEmpty(effectVer)) {
            return false;
        }

        String verDir = FileUtils.getGiftEffectDir() + effectVer;
        File file = new File(verDir);
        if (file.exists() && file.isDirectory()) {
            String[] files = file.list();
            if (files != null && files.length > 1) {
                return true;
            } else {
                //目录内文件不全，删除目录
                file.delete();
            }
        }
        return false;
    }

    /**
     * Runs the choice on a JobWorker background task. Cached and invalid cases call back on that
     * worker, unzips move to the executor, and downloads go through downloadPng, so nothing here
     * notifies the load chain.
     */
    public void loadPngAsync(final GiftEffectModel effect, final OnDownloadPngListener listener) {
        JobWorker.submit(new JobWorker.Task<Void>() {

            @Override
            public Void doInBackground() {
                if (effect == null || !effect.isValidZip()) {
                    if (null != listener) {
                        listener.onDownloadFailed(effect);
                    }
                    return null;
                }

                if (hasExtractedDir(effect.ver)) {
                    //已有解压后的文件夹，直接回调成功
                    if (null != listener) {
                        listener.onDownloadSuccess(effect, getVerDir(effect.ver));
                    }
                } else if (hasZip(effect.ver)) {
                    unzipInBackground(effect, listener);
                } else {
                    downloadPng(effect, listener);
                }

                return super.doInBackground();
            }

            @Override
            public void onComplete(Void result) {
                super.onComplete(result);
            }
        });
    }

    /**
     * A success path always ends with a separator. Callbacks may arrive on the calling thread, the
     * executor, a download thread or a JobWorker thread, and onDownloadFailed may receive null.
     */
    public interface OnDownloadPngListener {
        void onDownloadSuccess(GiftEffectModel effect, String path);

        void onDownloadFailed(GiftEffectModel effect);
    }

    /**
     * Replaces the listener used by every later notifyLoadNext call. Passing null turns chaining
     * off.
     */
    public void setLoadNextListener(LoadNextListener loadNextListener) {
        this.loadNextListener = loadNextListener;
    }
}
