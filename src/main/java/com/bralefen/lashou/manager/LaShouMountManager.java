/*
 * Downloads a zip for an equipment-effect bean and unpacks it into a folder named after the bean's
 * ver under the mount directory. downloadWithOptions validates the bean and its path, then reports
 * success at once if the folder already exists, unless a fresh download is forced. Otherwise it
 * queues a request that saves ver.zip. On success, a new thread unzips the archive into a
 * "pngtemp_"-prefixed folder and renames that folder to the final name. Every failure, including
 * unzip and rename errors, is routed through the request's onFailure, which cleans up, reports,
 * and advances the shared LoadNextListener when isDownloadQueue is true. isMountDownloaded decides
 * what counts as an existing download.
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
import com.bralefen.utils.SecurityUtils;

import java.io.File;
import java.io.IOException;

public class LaShouMountManager {

    /**
     * Singleton filled on first getInstance call, guarded by a check inside the class lock.
     */
    private static LaShouMountManager instance;
    public static final String TAG = "lashou_tag" ;
    /**
     * Package-visible queue hook used by every download path when isDownloadQueue is true; null
     * leaves the queue unadvanced.
     */
    LoadNextListener loadNextListener;

    private LaShouMountManager() {
    }

    public static final LaShouMountManager getInstance() {
        if (instance == null) {
            synchronized (LaShouMountManager.class) {
                if (instance == null) {
                    instance = new LaShouMountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Canonical paths remove "." and ".." before the prefix test, so a ver like "../x" is treated
     * as outside; an IOException also counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            // The separator stops ".../mount" from matching a sibling such as ".../mountB".
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns mount dir + separator + ver + separator, and creates that directory as a side
     * effect, so reporting success through it ensures the folder exists.
     */
    final String getMountDir(String ver) {
        String absPath = FileUtilsLite.getMountDir() + File.separator + ver + File.separator;
        FileUtilsLite.ensureDir(absPath);
        return absPath;
    }

    /**
     * 只需要 file
     */
    public void download(final EquipmentEffectBean bean,
                         final OnDownloadPngListener downloadListener) {

        // Plain download: queued loading is off and an existing folder is reused.
        downloadWithOptions(bean, downloadListener, false, false);
    }

    /**
     * 需指定是否自动下载后续队列, 需指定是否强制重新下载
     * @param isDownloadQueue   是否自动下载后续队列
     * @param forceDownloadAgain    是否强制重新下载
     */
    public void downloadWithOptions(final EquipmentEffectBean bean,
                                    final OnDownloadPngListener downloadListener,
                                    final boolean isDownloadQueue,
                                    final boolean forceDownloadAgain) {
        // A zip bean is required; the path check uses mount dir + ver with no separator, the same
        // form isMountDownloaded checks.
        if (bean == null || !bean.isValidZip()
                || !isInsideDir(FileUtilsLite.getMountDir(), FileUtilsLite.getMountDir() + bean.ver)) {
            if (downloadListener != null) {
                downloadListener.onDownloadFailed(bean);
            }
            if (isDownloadQueue && loadNextListener != null) {
                loadNextListener.loadNext();
            }
            return;
        }
        final String ver = bean.ver;
        // ver文件是否存在
        if (isMountDownloaded(ver) && ! forceDownloadAgain) {
            if (downloadListener != null) {
                downloadListener.onDownloadSuccess(bean, getMountDir(ver));
            }
            if (isDownloadQueue && loadNextListener != null) {
                loadNextListener.loadNext();
            }
            return;
        }

        if (forceDownloadAgain) {
            // Forcing removes the old folder first, so a failed forced download does not report
            // the stale copy as success.
            FileUtilsLite.deletePath(FileUtilsLite.getMountDir() + ver);
        }

        // The archive sits beside the folders as ver.zip; it is deleted in onFailure, and after a
        // successful rename.
        final String zipPath = FileUtilsLite.getMountDir() + ver + ".zip" ;
        LivingLog.log(TAG, "[png] ver:" + bean.ver + ", url:" + bean.url);
        HttpRequest<File> request = new DownloadFileRequest(bean.url,
                new HttpListener<File>() {
                    @Override
                    public void onResponse(final File file) {
                        HLog.write2File(TAG, "lashou,mount download onResponse");
                        // Only a regular file is accepted; a missing file or a directory goes to
                        // onFailure with code 3.
                        if (file != null && file.exists() && file.isFile()) {
                            (new Thread("LashouMountManager-download"){
                                @Override
                                public void run() {
                                    try {
                                        // The hash is taken before unzipping so that the unzip and
                                        // rename errors below can carry it into the failure log.
                                        String md5 = SecurityUtils.getFileMd5(file);

                                        // unzip into a temporary folder, then rename it to the final folder
                                        boolean unZipResult = FileUtilsLite.unzip(file.getAbsolutePath() , FileUtilsLite.getMountDir(), "pngtemp_");
                                        // The code expects the unzip with prefix "pngtemp_" to
                                        // produce this folder; for ver "m7" it is mount
                                        // dir/pngtemp_m7, later renamed to mount dir/m7.
                                        String destFolderPath = FileUtilsLite.getMountDir() + File.separator + "pngtemp_" + bean.ver;
                                        String finalName = FileUtilsLite.getMountDir() + File.separator + bean.ver;

                                        if (unZipResult) {
                                            File finalFile = new File(finalName);
                                            // Any earlier folder is cleared so that the rename has
                                            // a free target.
                                            if(finalFile.exists()) {
                                                FileUtilsLite.deleteRecursively(finalFile);
                                            }
                                            LivingLog.logTag(TAG, "destFolder: " + destFolderPath);
                                            LivingLog.logTag(TAG, "finalFile: " + finalFile);
                                            File destFolder = new File(destFolderPath);
                                            // renameTo reports failure by returning false rather
                                            // than by throwing, which is why the result is
                                            // checked.
                                            boolean flag = destFolder.renameTo(finalFile);
                                            if ( flag ){
                                                if (downloadListener != null) {
                                                    // The reported path comes from getMountDir, so it
                                                    // ends with a separator.
                                                    downloadListener.onDownloadSuccess(bean, getMountDir(bean.ver));
                                                }
                                                if (isDownloadQueue && loadNextListener != null) {
                                                    loadNextListener.loadNext();
                                                }
                                                // The zip is removed only after success has been
                                                // reported and the queue advanced.
                                                FileUtilsLite.deleteRecursively(file);
                                                LivingLog.logTag(TAG, "下载压缩包并解压重命名成功") ;
                                                HLog.write2File(TAG, "lashou,mount download and unzip success");
                                            }else {
                                                // Both folders are removed before calling onFailure,
                                                // so its isMountDownloaded check finds nothing and
                                                // failure is reported with code 5.
                                                FileUtilsLite.deleteRecursively(destFolder);
                                                FileUtilsLite.deleteRecursively(new File(finalName)) ;
                                                onFailure(new DownloadError("重命名失败", 5 , md5));
                                                LivingLog.logTag(TAG, "重命名失败") ;
                                            }
                                        } else {
                                            // An unzip that returns false has its temp folder
                                            // removed and is reported as code 4 with the computed
                                            // md5.
                                            FileUtilsLite.deleteRecursively(new File(destFolderPath)) ;
                                            onFailure(new DownloadError("解压失败",4 ,md5));
                                            LivingLog.logTag(TAG, "解压失败");
                                        }
                                    }catch (Exception e){
                                        // Any exception in this thread cleans the temp folder and
                                        // reports code 4 with an empty md5.
                                        FileUtilsLite.deleteRecursively(new File(FileUtilsLite.getMountDir() + File.separator + "pngtemp_" + bean.ver)) ;
                                        onFailure(new DownloadError("解压失败", 4, ""));
                                        LivingLog.logTag(TAG, "解压失败");
                                    }
                                }
                            }).start();


                        }
                        else{
                            onFailure(new HttpError("下载失败",3 ));
                            LivingLog.logTag(TAG, "下载失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        // The zip is deleted on every failure, but a complete ver folder already
                        // on disk still turns the outcome into success.
                        FileUtilsLite.deleteRecursively(new File(zipPath));
                        if (isMountDownloaded(bean.ver)) {
                            if (downloadListener != null) {
                                downloadListener.onDownloadSuccess(bean , getMountDir(bean.ver));
                            }
                        } else {
                            if (downloadListener != null) {
                                downloadListener.onDownloadFailed(bean);
                            }
                            // Only DownloadError carries an md5, so HttpError failures such as
                            // code 3 log it as empty.
                            String md5 = "";
                            if (error instanceof DownloadError) {
                                md5 = ((DownloadError) error).md5;
                            }
                            HLog.write2File(TAG, "lashou,mount download failed! url:" + bean.url + ", ver:" + bean.ver + ", md5:" + md5 + ", type:" + error.errorType);
                        }
                        // The queue advances whichever branch ran, including failures raised from
                        // the unzip thread.
                        if (isDownloadQueue && loadNextListener != null) {
                            loadNextListener.loadNext();
                        }
                    }
                }) {

            @Override
            public File getFile() {
                // Sets ver.zip in the mount dir as the download target, matching zipPath used for
                // cleanup.
                return new File(zipPath);
            }

            @Override
            public void onDownloadProgress(long completedBytes, long totalBytes, boolean updateProgressNow) {

            }
        };
        request.setNoCache(true);
        HttpClient.addRequest(request, false);
        HLog.write2File(TAG, "lashou,mount download start,bean.ver=" + bean.ver + "  ,bean.url=" + bean.url);
    }

    /**
     * A ver folder counts as downloaded only when it is inside the mount dir, is a directory and
     * holds more than one entry.
     */
    public boolean isMountDownloaded(String ver){
        String path = FileUtilsLite.getMountDir() + ver;
        if (!isInsideDir(FileUtilsLite.getMountDir(), path)) {
            return false;
        }
        File file = new File(path);
        if(file.exists() && file.isDirectory()){
            String[] list = file.list();
            // Example: two entries give true, while zero or one entries fall through to the delete
            // below.
            if(list != null && list.length > 1){
                return true;
            }
            // java.io.File.delete removes a directory only when it is empty, so a folder holding
            // one entry stays on disk while the method returns false.
            file.delete() ;
            return false;
        }
        return false;
    }


    public void setLoadNextListener(LoadNextListener loadNextListener) {
        this.loadNextListener = loadNextListener;
    }

    /**
     * Success carries the unpacked folder path from getMountDir; failure carries only the bean,
     * which may be null.
     */
    public interface OnDownloadPngListener {
        void onDownloadSuccess(EquipmentEffectBean bean, String filePath);

        void onDownloadFailed(EquipmentEffectBean bean);
    }
}
