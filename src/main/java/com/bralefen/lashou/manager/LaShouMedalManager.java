/*
 * Fetches a PNG for an equipment-effect bean into the medal directory, named after the bean's ver,
 * and reports the outcome to a listener supplied with each call. downloadPng rejects a null or
 * invalid bean, and any ver whose path resolves outside the medal dir. It reports success at once
 * when the file exists, and otherwise queues a request whose target file is that path. When
 * isDownloadQueue is true, the shared LoadNextListener is called after each outcome so queued
 * items load in turn. The class also holds two bitmap caches, which clearCache empties together.
 */
package com.bralefen.lashou.manager;

import android.graphics.Bitmap;
import android.util.SparseArray;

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

public class LaShouMedalManager {
    private static String TAG = "LaShouMedalManager";

    /**
     * Single instance built on demand; the double check around the class lock keeps concurrent
     * first callers from creating two.
     */
    private static LaShouMedalManager instance;
    /**
     * Set through setLoadNextListener and read by every downloadPng call; if null, queued calls
     * just end.
     */
    private LoadNextListener loadNextListener;

    /**
     * Bitmaps keyed by int; within this class they are only touched by clearCache.
     */
    private final SparseArray<Bitmap> bitmapCache = new SparseArray<>();
    private final SparseArray<Bitmap> otherBitmapCache = new SparseArray<>();

    private LaShouMedalManager() {
    }

    public static final LaShouMedalManager getInstance() {
        if (instance == null) {
            synchronized (LaShouMedalManager.class) {
                if (instance == null) {
                    instance = new LaShouMedalManager();
                }
            }
        }
        return instance;
    }

    /**
     * Same result as isFileExists(getPngPath(ver)); for ver "m3" it checks medal dir + "m3.png".
     */
    private boolean isPngExists(final String ver) {
        String path = FileUtilsLite.getMedalDir() + ver + ".png";
        return FileUtilsLite.isFileExists(path);
    }

    private String getPngPath(String ver) {
        return FileUtilsLite.getMedalDir() + ver + ".png";
    }

    /**
     * Canonical resolution removes "." and ".." segments before the prefix test, so a ver such as
     * "../x" falls outside the medal dir and returns false; an IOException also yields false.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            // Without the added separator, ".../medal" would also prefix ".../medalX/..." and
            // accept a path in a sibling directory.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public void clearCache() {
        bitmapCache.clear();
        otherBitmapCache.clear();
    }

    public void setLoadNextListener(LoadNextListener loadNextListener) {
        this.loadNextListener = loadNextListener;
    }

    /**
     * Outcome arrives via downloadListener, synchronously for rejected or existing files and from
     * the HTTP callbacks otherwise; downloadListener may be null.
     */
    public void downloadPng(final EquipmentEffectBean bean,
                            final OnDownloadPngListener downloadListener,
                            final boolean isDownloadQueue) {
        // A null bean short-circuits before bean.ver is read, and onDownloadFailed then receives
        // null.
        if (bean == null || !bean.isValidPng()
                || !isInsideDir(FileUtilsLite.getMedalDir(), getPngPath(bean.ver))) {
            if (downloadListener != null) {
                downloadListener.onDownloadFailed(bean);
            }
            if (isDownloadQueue && loadNextListener != null) {
                loadNextListener.loadNext();
            }
            return;
        }
        final String ver = bean.ver;
        // An existing file skips the network and is reported as success with its path.
        if (isPngExists(ver)) {
            if (downloadListener != null) {
                downloadListener.onDownloadSuccess(bean, getPngPath(ver));
            }
            if (isDownloadQueue && loadNextListener != null) {
                loadNextListener.loadNext();
            }
            return;
        }
        // Shared by getFile and both callbacks, so the file the client writes to is the one
        // reported.
        final String path = getPngPath(ver);
        LivingLog.log("ywl", path);
        HttpRequest<File> request = new DownloadFileRequest(bean.url,
                new HttpListener<File>() {
                    @Override
                    public void onResponse(File file) {
                        HLog.write2File(TAG, "lashou,border download onResponse");
                        // The download counts only if the returned file exists; either way the
                        // queue moves on.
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
                        }
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        // The partial download is deleted first, and success is reported only if a
                        // file still remains at the path afterwards.
                        FileUtilsLite.deletePath(path);
                        if (isPngExists(bean.ver)) {
                            if (downloadListener != null) {
                                downloadListener.onDownloadSuccess(bean, path);
                            }
                        } else {
                            if (downloadListener != null) {
                                downloadListener.onDownloadFailed(bean);
                            }
                            // The md5 is filled only for a DownloadError; any other HttpError logs
                            // it as empty.
                            String md5 = "";
                            if (error instanceof DownloadError) {
                                md5 = ((DownloadError) error).md5;
                            }
                            HLog.write2File(TAG, "lashou, medal download failed! url:" + bean.url + ", ver:" + bean.ver + ", md5:" + md5 + ", type:" + error.errorType);
                        }
                        // Runs after either branch, so a failed medal does not block the rest of
                        // the queue.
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
        HLog.write2File(TAG, "lashou,border download start");
    }

    /**
     * onDownloadSuccess gets the local PNG path; onDownloadFailed gets the bean alone, possibly
     * null.
     */
    public interface OnDownloadPngListener {

        void onDownloadSuccess(EquipmentEffectBean bean, String filePath);

        void onDownloadFailed(EquipmentEffectBean bean);
    }
}
