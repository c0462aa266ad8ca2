/*
 * Resolves a versioned zip resource to an unpacked folder and hands that folder's path to an
 * OnDownloadPngListener, through one shared instance. loadVideoAndNotify tries three sources in
 * order. First it looks for a version folder that is already unpacked. Next it looks for a
 * downloaded zip, which it unpacks on a single background executor. Last it starts an HTTP
 * download; the file is MD5-checked, renamed, unpacked and deleted on a thread of its own. The
 * branches end by calling notifyLoadNext, or for an already downloaded zip call it as soon as the
 * unpack is queued, so a registered LoadNextListener can start the next item and loads can be
 * chained. deleteGiftFiles removes the faceeff folder for a gift's version.
 */
package com.bralefen.h5plugin;

import android.content.Context;
import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.detail.gift.GiftBaseCache;
import com.bralefen.detail.gift.preload.LoadNextListener;
import com.bralefen.gift.faceanim.DownloadGiftFileListener;
import com.bralefen.gift.faceanim.DownloadGiftFileRequest;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class H5VideoLoadManager {

    public static String LOG_TAG = "H5VideoLoadManager";

    /**
     * volatile so the double-checked getInstance hands other threads a fully constructed instance.
     */
    private static volatile H5VideoLoadManager instance;

    /**
     * Single worker thread: zips found already on disk are unpacked one at a time in submission
     * order, while freshly downloaded files are unpacked on their own threads instead.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Set through setLoadNextListener; while it is null, notifyLoadNext does nothing.
     */
    private LoadNextListener loadNextListener;

    /**
     * Works on a new thread so the recursive delete never blocks the caller; any exception from
     * the delete is swallowed.
     */
    public static void deleteGiftFiles(final GiftBean gift) {
        new Thread("GiftVideoManager-delete") {
            @Override
            public void run() {
                String version = "";
                // The version comes from the gift's Android effect property; a null anywhere along
                // this chain leaves version empty, and nothing is deleted.
                if (gift != null
                        && gift.relativeInfo != null
                        && gift.relativeInfo.property != null
                        && gift.relativeInfo.property.property_android != null
                        && gift.relativeInfo.property.property_android.effect != null) {
                    version = gift.relativeInfo.property.property_android.effect.getVer();
                }
                if (TextUtils.isEmpty(version)) {
                    return;
                }

                //删除此版本的文件夹
                String faceEffDir = getFaceEffDir() + File.separator + version;
                if (TextUtils.isEmpty(faceEffDir)) {
                    return;
                }

                try {
                    FileUtilsLite.deleteRecursive(new File(faceEffDir));
                } catch (Exception e) {
                }

            }
        }.start();
    }

    /**
     * Builds the faceeff folder path for a version with a trailing separator and creates it if
     * absent, so calling it also leaves that directory on disk; this is the path listeners receive
     * on most success branches.
     */
    final String getVersionDir(String version) {
        String path = getFaceEffDir() + File.separator + version + File.separator;
        FileUtilsLite.ensureDir(path);
        return path;
    }

    /**
     * Folder named faceeff under the app directory, created if needed on every call; download
     * targets and per-version folders are built from it.
     */
    static String getFaceEffDir() {
        Context context = BaseApplication.getContext();
        String path = GlobalFunctionsLite.getAppDirectory(context) + "faceeff";
        FileUtilsLite.ensureDir(path);
        return path;
    }

    public static final H5VideoLoadManager getInstance() {
        if (instance == null) {
            synchronized (H5VideoLoadManager.class) {
                if (instance == null) {
                    instance = new H5VideoLoadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs once, on the first getInstance call.
     */
    private H5VideoLoadManager() {
        ensureNoMediaFile();
    }

    /**
     * Fires only when the caller asked for chaining and a listener is set; loadVideo passes false,
     * so plain loads never chain.
     */
    final void notifyLoadNext(boolean loadNext) {
        if (loadNext && loadNextListener != null) {
            loadNextListener.loadNext();
        }
    }

    /**
     * A .nomedia file in the root folder tells the Android media scanner to skip that folder,
     * keeping downloaded videos out of galleries; a failure to create it is only printed.
     */
    private void ensureNoMediaFile() {
        String filePath = FileUtilsLite.getRootDir();
        FileUtilsLite.ensureDir(filePath);
        File file = new File(filePath, ".nomedia");
        if (!file.exists()) {
            try {
                file.createNewFile();//创建 .nomedia 文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when listener is null, and the zip then stays on disk. Otherwise it queues work
     * on the executor. The work unpacks <videoResDir><ver>.zip into the video resource folder and
     * reports <videoResDir><ver>/ as the path; for example, ver "v3" reads v3.zip and reports v3/.
     * The zip is deleted after either outcome, so a later call no longer finds it.
     */
    private void unzipInBackground(final PlayVideoData data, final OnDownloadPngListener listener) {
        if (listener != null) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    //====解压逻辑start
                    String zipFloder = FileUtils.getVideoResDir();
                    String zipFilePath = zipFloder + data.ver;
                    if (listener != null) {
                        boolean success = FileUtilsLite.unzip(zipFilePath + ".zip", zipFloder);
                        if (success) {
                            listener.onSuccess(data, zipFilePath + File.separator);
                        } else {
                            listener.onError(data);
                        }
                        FileUtilsLite.deleteFile(zipFilePath + ".zip");
                    }
                    //====解压逻辑end
                }
            });
        }
    }

    public void loadVideo(final PlayVideoData data, final OnDownloadPngListener listener) {
        loadVideoAndNotify(data, listener, false);
    }

    public void loadVideoAndNotify(final PlayVideoData data, final OnDownloadPngListener listener, final boolean notifyLoadNext) {

        // Only zip entries with both a version and a url can be fetched; anything else, including
        // null data, fails at once and still lets the chain move on.
        if (data == null || !data.isValidZip()) {
            if (listener != null) {
                listener.onError(data);
            }
            notifyLoadNext(notifyLoadNext);
            return;
        }

        final String ver = data.ver;

        // A version folder in the video resource directory holding more than one entry counts as
        // unpacked; it is reported without any network use.
        if (isUnzipped(ver)) {
            //===直接返回解压后的路径
            if (listener != null) {
                listener.onSuccess(data, getVersionDir(ver));
            }
            notifyLoadNext(notifyLoadNext);
            return;
        }

        // The next item is notified right after the unzip is queued, not when it finishes, so
        // chained loads don't wait on unpacking.
        if (isZipDownloaded(ver)) {
            //===解压zip包
            unzipInBackground(data, listener);
            notifyLoadNext(notifyLoadNext);
            return;
        }

        //=== 下载zip包，并回调
        String filepath = getFaceEffDir() + File.separator + ver;
        // The listener is given the faceeff path and the version; the request below downloads to
        // the same path.
        DownloadGiftFileListener downloadCallback = new DownloadGiftFileListener(filepath, ver) {
            @Override
            public void onResponse(final File file) {
                // A missing or non-regular file becomes an invalid-file error, code 3, which goes
                // through the shared onFailure cleanup.
                if (file == null || !file.exists() || !file.isFile()) {
                    onFailure(new HttpError(StringUtils.getString(R.string.download_file_invalid), 3));
                } else {
                    //文件下载完毕后，在子线程中校验md5并解压
                    new Thread("GiftVideoManager-download") {
                        @Override
                        public void run() {
                            try {
                                String md5 = MD5FileUtil.getFileMD5(file);
                                // An empty expected md5 skips verification; otherwise the computed
                                // digest is compared ignoring case.
                                if (TextUtils.isEmpty(data.md5) || data.md5.equalsIgnoreCase(md5)) {
                                    // The download is renamed to the listener's file path plus
                                    // .zip, then unpacked into the faceeff folder.
                                    File newFile = new File(getFilePath() + ".zip");
                                    boolean renameSuc = file.renameTo(newFile);
                                    if (renameSuc) {
                                        boolean reUnzipSuc = true;
                                        // Unpacking happens only when there is a listener; with
                                        // none, the renamed zip is left in place and the chain is
                                        // still notified.
                                        if (listener != null) {
                                            boolean unzipResult = FileUtilsLite.unzip(newFile.getAbsolutePath(), getFaceEffDir());
                                            if (unzipResult) {
                                                listener.onSuccess(data, getVersionDir(data.ver));
                                            } else {
                                                // Clearing reUnzipSuc stops a second notifyLoadNext,
                                                // because onFailure below already sends one; the
                                                // partly filled version folder is removed first and
                                                // code 4 is reported.
                                                reUnzipSuc = false;
                                                FileUtilsLite.deleteRecursive(new File(getFilePath()));
                                                onFailure(new DownloadError(StringUtils.getString(R.string.unzip_failed), 4, md5));
                                            }
                                            // The zip is deleted whether or not unpacking worked.
                                            FileUtilsLite.deleteRecursive(newFile);
                                        }
                                        if (reUnzipSuc) {
                                            notifyLoadNext(notifyLoadNext);
                                        }
                                    } else {
                                        // A failed rename reports code 5 and keeps the computed
                                        // md5 for the failure report.
                                        onFailure(new DownloadError(StringUtils.getString(R.string.rename_failed), 5, md5));
                                    }
                                } else {
                                    // md5 check failed, delete file
                                    FileUtilsLite.deleteRecursive(file);
                                    // Code 3 carries the mismatching md5 into the failure report
                                    // and log.
                                    onFailure(new DownloadError(StringUtils.getString(R.string.download_file_invalid), 3, md5));
                                }
                            } catch (Exception cause) {
                                // Any exception in this block, including one thrown by the
                                // listener, becomes an unpack failure with code 4 and no md5.
                                onFailure(new DownloadError(StringUtils.getString(R.string.unzip_failed), 4));
                            }
                        }
                    }.start();
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // Removes any zip for this version left in the video resource folder, then checks
                // isUnzipped again so an already unpacked version still reports success. Only real
                // failures reach GiftBaseCache and the log file, with the md5 when the error is a
                // DownloadError. Every outcome ends by notifying the next item.
                FileUtilsLite.deleteRecursive(new File(FileUtils.getVideoResDir() + File.separator + data.ver + ".zip"));
                if (isUnzipped(data.ver)) {
                    if (listener != null) {
                        listener.onSuccess(data, getVersionDir(data.ver));
                    }
                } else {
                    if (listener != null) {
                        listener.onError(data);
                    }
                    String md5 = "";
                    if (error instanceof DownloadError) {
                        md5 = ((DownloadError) error).md5;
                    }
                    GiftBaseCache.reportDownloadFailure(data.ver, data.url, error.errorType, md5);
                    HLog.write2File(LOG_TAG, "gift-res, download failed! url:" + data.url
                            + ", ver:" + data.ver + ", md5:" + md5 + ", type:" + error.errorType);
                }
                //===发生错误也加载下一个
                notifyLoadNext(notifyLoadNext);
            }
        };
        // Results come back through downloadCallback; the start is reported to GiftBaseCache right
        // after queuing.
        DownloadGiftFileRequest request = new DownloadGiftFileRequest(filepath, data.url, downloadCallback);
        HttpClient.addRequest(request, false);
        GiftBaseCache.reportDownloadStart(data.ver, data.url);
    }

    /**
     * True as soon as <videoResDir><version>.zip exists, whatever its size or contents.
     */
    public boolean isZipDownloaded(String version) {
        String filePath = FileUtils.getVideoResDir() + version
                + ".zip";
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Treats either a present zip or an unpacked folder with more than one entry as ready. Like
     * isUnzipped, it tries to delete a folder holding zero or one entry, and File.delete succeeds
     * only when that folder is empty.
     */
    public boolean isVersionReady(String version) {
        String filePath = FileUtils.getVideoResDir() + version;
        String filePathZip = filePath + ".zip";
        File file = new File(filePathZip);
        if (file.exists()) {
            return true;
        } else {
            File dir = new File(filePath);
            if (dir.exists() && dir.isDirectory()) {
                String[] fileNames = dir.list();
                if (fileNames != null && fileNames.length > 1) {
                    return true;
                } else {
                    dir.delete();
                }
            }
        }
        return false;
    }

    /**
     * Checks only that something named by the version exists in the gift-send PAG location.
     */
    public boolean isGiftSendPagExists(String version) {
        String filePath = AppResLocalMgr.Path.DEST_LOCAL_GIFT_SEND_PAG_FILE + File.separator + version;
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Needs more than one entry: a folder holding two files returns true, while one holding a
     * single file returns false and gets a delete attempt, which only removes an empty folder. A
     * null listing, as for an unreadable folder, also returns false.
     */
    public boolean isUnzipped(String version) {
        String filePath = FileUtils.getVideoResDir() + version;
        File file = new File(filePath);
        if (file.exists() && file.isDirectory()) {
            String[] fileNames = file.list();
            if (fileNames != null && fileNames.length > 1) {
                return true;
            } else {
                file.delete();
            }
        }
        return false;
    }

    /**
     * Runs the same checks as loadVideoAndNotify inside a JobWorker background task and never asks
     * for the next item. When nothing is on disk it falls through to loadVideo, which repeats the
     * checks before downloading.
     */
    public void loadVideoAsync(final PlayVideoData data, final OnDownloadPngListener listener) {
        JobWorker.submit(new JobWorker.Task<Void>() {
            @Override
            public Void doInBackground() {
                if (data == null || !data.isValidZip()) {
                    if (listener != null) {
                        listener.onError(data);
                    }
                    return null;
                }

                if (isUnzipped(data.ver)) {
                    //===直接返回解压后的路径
                    if (listener != null) {
                        listener.onSuccess(data, getVersionDir(data.ver));
                    }
                } else if (isZipDownloaded(data.ver)) {
                    //===解压zip包
                    unzipInBackground(data, listener);
                } else {
                    loadVideo(data, listener);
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
     * ====异步下载回调文件
     */
    private static class DownloadFileListener implements HttpListener<File> {
        /**
         * Holds the download path and version; both callbacks below are empty, so a request using
         * this listener reports nothing back.
         */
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
        public void onResponse(File file) {
        }

        @Override
        public void onFailure(HttpError error) {
        }
    }

    /**
     * onSuccess receives a folder path ending in a separator; onError receives the data as passed
     * in, which is null when loadVideo was given null.
     */
    public interface OnDownloadPngListener {
        void onSuccess(PlayVideoData data, String filePath);

        void onError(PlayVideoData data);
    }

    /**
     * Replaces any earlier listener; passing null stops chained loading.
     */
    public void setLoadNextListener(LoadNextListener listener) {
        loadNextListener = listener;
    }

}
