/*
 * Downloads a notice image for a notice bean into the notice directory, naming it after the bean's
 * id, and reports the result to a listener given on each call. downloadNotice rejects a null bean,
 * or an id whose path resolves outside that directory. Unlike a cache lookup, it deletes any
 * existing image and then fetches it again with a request that writes to the same path. When
 * isDownloadQueue is true, the shared LoadNextListener is asked for the next item after each
 * outcome, so queued notices load in sequence.
 */
package com.bralefen.lashou.manager;

import com.engine.logfile.HLog;
import com.bralefen.lashou.preload.LoadNextListener;
import com.bralefen.lashou.warmup.DownLoadNoticeBean;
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

public class LaShouNoticeDownloadManager {

    /**
     * Created lazily by getInstance, with a second null check inside the class lock so racing
     * first calls build one instance.
     */
    private static LaShouNoticeDownloadManager instance;
    /**
     * Read by every downloadNotice call; while null, queued downloads do not trigger the next
     * item.
     */
    private LoadNextListener loadNextListener;
    public static String TAG = "LaShouNoticeDownloadManager";

    private LaShouNoticeDownloadManager() {
    }

    public static final LaShouNoticeDownloadManager getInstance() {
        if (instance == null) {
            synchronized (LaShouNoticeDownloadManager.class) {
                if (instance == null) {
                    instance = new LaShouNoticeDownloadManager();
                }
            }
        }
        return instance;
    }

    private boolean isPngExists(final String id) {
        return FileUtilsLite.isFileExists(getPngPath(id));
    }

    /**
     * For id "n5" this yields notice dir + "n5.png"; every other path in this class is built
     * through this method.
     */
    private String getPngPath(String id) {
        return FileUtilsLite.getNoticeDir() + id + ".png";
    }

    /**
     * Resolving both sides canonically turns an id like "../x" into a path outside the notice dir,
     * which returns false; an IOException also returns false.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            // The appended separator keeps a sibling directory that shares the name prefix, such
            // as ".../notice2", from passing.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void deletePng(String id){
        FileUtilsLite.deletePath(getPngPath(id));
    }

    public void setLoadNextListener(LoadNextListener loadNextListener) {
        this.loadNextListener = loadNextListener;
    }

    /**
     * Unlike the other managers, there is no validity check on the bean here beyond null and the
     * path; the result reaches downloadListener either immediately, on rejection, or from a
     * request callback.
     */
    public void downloadNotice(final DownLoadNoticeBean bean,
                               final OnDownloadPngListener downloadListener,
                               final boolean isDownloadQueue) {
        // A null bean short-circuits before bean.id is read, and is passed as null to
        // onDownloadFailed.
        if (bean == null || !isInsideDir(FileUtilsLite.getNoticeDir(), getPngPath(bean.id))) {
            if (downloadListener != null) {
                downloadListener.onDownloadFailed(bean);
            }
            if (isDownloadQueue && loadNextListener != null) {
                loadNextListener.loadNext();
            }
            return;
        }
        final String id = bean.id;
        // an existing notice image is always downloaded again
        if (isPngExists(id)) {
            deletePng(id);
        }
        // This path is the write target in getFile and the path reported on success.
        final String path = getPngPath(id);
        LivingLog.log("ywl", path);
        HttpRequest<File> request = new DownloadFileRequest(bean.url,
                new HttpListener<File>() {
                    @Override
                    public void onResponse(File file) {
                        HLog.write2File(TAG, "lashou,notice download onResponse");
                        // A null or absent file is reported as failure; the queue advances either
                        // way.
                        if (file != null && file.exists()) {
                            if (downloadListener != null) {
                                downloadListener.onDownloadSuccess(bean, path);
                            }
                            if (isDownloadQueue && loadNextListener != null) {
                                loadNextListener.loadNext();
                            }
                            HLog.write2File(TAG, "lashou,notice download success");
                        } else {
                            if (downloadListener != null) {
                                downloadListener.onDownloadFailed(bean);
                            }
                            if (isDownloadQueue && loadNextListener != null) {
                                loadNextListener.loadNext();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        // Any partial image is deleted, and success is still reported if a file
                        // remains at the path after that delete.
                        FileUtilsLite.deletePath(path);
                        if (isPngExists(bean.id)) {
                            if (downloadListener != null) {
                                downloadListener.onDownloadSuccess(bean, path);
                            }
                        } else {
                            if (downloadListener != null) {
                                downloadListener.onDownloadFailed(bean);
                            }
                            // Only a DownloadError supplies an md5, so other errors log it as
                            // empty.
                            String md5 = "";
                            if (error instanceof DownloadError) {
                                md5 = ((DownloadError) error).md5;
                            }
                            HLog.write2File(TAG, "lashou, notice download failed! url:" + bean.url + ", id:" + bean.id + ", md5:" + md5 + ", type:" + error.errorType);
                        }
                        // Both branches advance the queue, so one failed notice does not stop
                        // later ones.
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
        HLog.write2File(TAG, "lashou,notice download start");
    }

    /**
     * This callback type carries a notice bean instead of an equipment bean; success includes the
     * image path, while failure gives only the bean, possibly null.
     */
    public interface OnDownloadPngListener {

        void onDownloadSuccess(DownLoadNoticeBean bean, String filePath);

        void onDownloadFailed(DownLoadNoticeBean bean);
    }
}
