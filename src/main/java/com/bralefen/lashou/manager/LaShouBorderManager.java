/*
 * Fetches a PNG for an equipment-effect bean into the border directory, named after the bean's
 * ver, and reports the result through a listener passed with each call. downloadPng first rejects
 * a null or invalid bean, or a ver whose path resolves outside that directory. It then reports
 * success at once if the file is already on disk, and otherwise queues a download request that
 * writes to that same path. When isDownloadQueue is true, the shared LoadNextListener is asked for
 * the next item after each outcome, including each request callback, so a queue of downloads
 * advances one at a time.
 */
package com.bralefen.lashou.manager;

import com.engine.logfile.HLog;
import com.bralefen.lashou.model.list.EquipmentEffectBean;
import com.bralefen.lashou.preload.LoadNextListener;
import com.bralefen.network.DownloadError;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;

import java.io.File;
import java.io.IOException;

public class LaShouBorderManager {

    /**
     * Lazily created singleton; getInstance checks it both outside and inside the class lock so
     * concurrent first calls build only one instance.
     */
    private static LaShouBorderManager instance;
    /**
     * Shared by all downloadPng calls; while it is null, queued downloads finish without asking
     * for the next item.
     */
    private LoadNextListener loadNextListener;
    public static String TAG = "LaShouBorderManager";

    private LaShouBorderManager() {
    }

    public static final LaShouBorderManager getInstance() {
        if (instance == null) {
            synchronized (LaShouBorderManager.class) {
                if (instance == null) {
                    instance = new LaShouBorderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the same path as getPngPath, for example border dir + "a1" + ".png" for ver "a1".
     */
    private boolean isPngExists(final String ver) {
        String path = FileUtilsLite.getBorderDir() + ver + ".png";
        return FileUtilsLite.isFileExists(path);
    }

    private String getPngPath(String ver) {
        return FileUtilsLite.getBorderDir() + ver + ".png";
    }

    /**
     * Both paths are resolved canonically, which collapses "." and ".." segments, and then
     * compared by prefix; an IOException during resolution counts as outside, so callers reject
     * the bean.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            // The trailing separator keeps a sibling such as ".../border2/x.png" from matching a
            // base of ".../border", since both strings share the ".../border" prefix.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public void setLoadNextListener(LoadNextListener loadNextListener) {
        this.loadNextListener = loadNextListener;
    }

    /**
     * The result is reported through downloadListener, either before this method returns (rejected
     * or cached) or later from a request callback; a null downloadListener is accepted and simply
     * gets no calls.
     */
    public void downloadPng(final EquipmentEffectBean bean,
                            final OnDownloadPngListener downloadListener,
                            final boolean isDownloadQueue) {
        // The checks short-circuit, so bean.ver is read only for a non-null bean; a ver like
        // "../x" resolves out of the border dir and fails here, and a null bean is passed as null
        // to onDownloadFailed.
        if (bean == null || !bean.isValidPng()
                || !isInsideDir(FileUtilsLite.getBorderDir(), getPngPath(bean.ver))) {
            if (downloadListener != null) {
                downloadListener.onDownloadFailed(bean);
            }
            if (isDownloadQueue && loadNextListener != null) {
                loadNextListener.loadNext();
            }
            return;
        }
        final String ver = bean.ver;
        // Cache hit: no request is made and success carries the path of the file already on disk.
        if (isPngExists(ver)) {
            if (downloadListener != null) {
                downloadListener.onDownloadSuccess(bean, getPngPath(ver));
            }
            if (isDownloadQueue && loadNextListener != null) {
                loadNextListener.loadNext();
            }
            return;
        }
        // The same path is returned by getFile as the write target and reported on success, so the
        // listener receives the location the client wrote to.
        final String path = getPngPath(ver);
        LivingLog.log("ywl", path);
        HttpRequest<File> request = new DownloadFileRequest(bean.url,
                new HttpListener<File>() {
                    @Override
                    public void onResponse(File file) {
                        HLog.write2File(TAG, "lashou,border download onResponse");
                        // A callback file that is null or not on disk is reported as a failure,
                        // but the queue still advances.
                        if (file != null && file.exists()) {
                            if (downloadListener != null) {
                                downloadListener.onDownloadSuccess(bean, path);
                            }
                            if (isDownloadQueue && loadNextListener != null) {
                                loadNextListener.loadNext();
                            }
                            HLog.write2File(TAG, "lashou,border download success");
                        } else {
                            if (downloadListener != null) {
                                downloadListener.onDownloadFailed(bean);
                            }
                            if (isDownloadQueue && loadNextListener != null) {
                                loadNextListener.loadNext();
                            }
                            HLog.write2File(TAG, "lashou,border download failed! file missing, ver:" + bean.ver);
                        }
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        // Any partial file at the path is deleted first, so success is reported
                        // only if a file is still there after that delete.
                        FileUtilsLite.deletePath(path);
                        if (isPngExists(bean.ver)) {
                            if (downloadListener != null) {
                                downloadListener.onDownloadSuccess(bean, path);
                            }
                        } else {
                            if (downloadListener != null) {
                                downloadListener.onDownloadFailed(bean);
                            }
                            // Only a DownloadError carries an md5; other error types log an empty
                            // md5.
                            String md5 = "";
                            if (error instanceof DownloadError) {
                                md5 = ((DownloadError) error).md5;
                            }
                            HLog.write2File(TAG, "lashou,border download failed! url:" + bean.url + ", ver:" + bean.ver + ", md5:" + md5 + ", type:" + error.errorType);
                        }
                        // The queue advances in both branches, so one failed item does not stall
                        // the remaining downloads.
                        if (isDownloadQueue && loadNextListener != null) {
                            loadNextListener.loadNext();
                        }
                    }
                }) {

            @Override
            public File getFile() {
                return new File(path);
            }

            @Override
            public void onDownloadProgress(long completedBytes, long totalBytes, boolean updateProgressNow) {

            }
        };
        request.setNoCache(true);
        HttpClient.addRequest(request, false);
        HLog.write2File(TAG, "lashou,border download start,bean.ver=" + bean.ver + "  ,bean.url=" + bean.url);
    }

    /**
     * Success carries the local PNG path; failure carries only the bean, which is null when
     * downloadPng was called with a null bean.
     */
    public interface OnDownloadPngListener {

        void onDownloadSuccess(EquipmentEffectBean bean, String filePath);

        void onDownloadFailed(EquipmentEffectBean bean);
    }
}
