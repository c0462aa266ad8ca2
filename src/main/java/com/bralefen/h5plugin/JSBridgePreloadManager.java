/*
 * Downloads a zipped bundle for the JS bridge into a named folder under a per-type folder of the
 * preload resource directory, unpacks it there and reports an int status to a PreloadListener.
 * preloadRes first rejects names that would place the target outside that directory. If the target
 * folder already holds files, it reports success at once. Otherwise it clears the other entries of
 * the type folder and fetches <target>.zip. The download callback unpacks into the target folder
 * and deletes the archive whether or not unpacking works.
 */
package com.bralefen.h5plugin;

import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.R;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;

import java.io.File;
import java.io.IOException;

public class JSBridgePreloadManager {

    public static String LOG_TAG = "JSBridgePreloadManager";

    private static JSBridgePreloadManager instance;

    public interface PreloadListener {
        void onResult(int result);
    }

    /**
     * Passed to PreloadListener.onResult for a bundle that was unpacked or was already present.
     */
    public int STATUS_SUCCESS = 1;

    /**
     * Passed for a rejected path or a download that failed or produced no file.
     */
    public int STATUS_FAILURE = -1;

    /**
     * Passed when the archive arrived but could not be unpacked; the partial target folder is
     * removed as well.
     */
    public int STATUS_UNZIP_FAILURE = -2;

    private JSBridgePreloadManager() {
    }

    /**
     * True only for an existing directory with at least one entry; a plain file at the path, or a
     * folder whose listing is null, counts as empty.
     */
    private boolean hasFiles(String path) {
        File file = new File(path);

        if (file.exists() && file.isDirectory()) {
            File[] list = file.listFiles();

            if (list != null && list.length > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares canonical forms so ".." and symbolic links are resolved before checking. The type
     * folder must be the preload root or lie below it, and the target must sit directly inside the
     * type folder. A type of "../x" resolves outside the root and fails. A name of "a/b" gives the
     * target the parent <type>/a instead of <type>, so it also fails. An IOException while
     * resolving counts as outside.
     */
    private boolean isInPreloadDir(String path, String filePath) {
        try {
            File base = new File(FileUtils.getPreloadResDir()).getCanonicalFile();
            File dir = new File(path).getCanonicalFile();
            File target = new File(filePath).getCanonicalFile();
            // Appending the separator keeps a sibling such as <root>2 from passing the prefix
            // test.
            if (!dir.equals(base) && !dir.getPath().startsWith(base.getPath() + File.separator)) {
                return false;
            }
            return dir.equals(target.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    public static JSBridgePreloadManager getInstance() {
        if (null == instance) {

            synchronized (JSBridgePreloadManager.class) {
                if (null == instance) {
                    instance = new JSBridgePreloadManager();
                }
            }
        }

        return instance;
    }

    public void preloadRes(String fTypeDirectory, String fName, String urlOfPreload, PreloadListener listener) {
        String path = FileUtils.getPreloadResDir() + fTypeDirectory;
        final String filePath = path + File.separator + fName;
        if (!isInPreloadDir(path, filePath)) {
            if (listener != null) {
                listener.onResult(STATUS_FAILURE);
            }
            HLog.write2File(LOG_TAG, "jsbridge, preloadRes invalid path");
            return;
        }
        GlobalFunctionsLite.ensureDirectory(filePath);

        //==文件存在，无需下载
        if (hasFiles(filePath)) {
            if (listener != null) {
                listener.onResult(STATUS_SUCCESS);
            }
            HLog.write2File(LOG_TAG, "jsbridge, preloadRes not need download");
            return;
        } else {
            //==删除同级目录下的其他文件
            File preloadroot = new File(path);
            if (preloadroot.isDirectory()) {
                File[] allChild = preloadroot.listFiles();
                if (allChild != null && allChild.length > 0) {
                    for (File fc : allChild) {
                        if (!TextUtils.equals(fc.getName(), fName)) {
                            if (fc.exists()) {
                                FileUtilsLite.deleteRecursive(fc);
                            }
                        }
                    }
                }
            }
        }

        // then download
        final String zipPath = filePath + ".zip";

        HttpListener<File> downloadCallback = new HttpListener<File>() {

            @Override
            public void onResponse(File file) {
                HLog.write2File(LOG_TAG, "jsbridge, preloadRes download onResponse");
                if (file == null || !file.exists() || !file.isFile()) {
                    onFailure(new HttpError(StringUtils.getString(R.string.download_file_not_exist), 3));
                } else {
                    // Unpacks straight into the target folder; on success the listener is told
                    // before the archive is deleted.
                    boolean unzipResult = FileUtilsLite.unzip(file.getAbsolutePath(), filePath);
                    if (unzipResult) {
                        if (listener != null) {
                            listener.onResult(STATUS_SUCCESS);
                        }
                        FileUtilsLite.deleteRecursive(file); //===删除压缩包
                        LivingLog.logTag("lihua-preloadRes", "下载压缩包并解压重命名成功");
                        HLog.write2File(LOG_TAG, "jsbridge,preloadRes download and unzip success--path:" + filePath);
                    } else {
                        // Removing the partly filled target folder too means hasFiles won't take
                        // it for a finished bundle on the next call.
                        FileUtilsLite.deleteRecursive(file);
                        FileUtilsLite.deleteRecursive(new File(filePath));
                        if (listener != null) {
                            listener.onResult(STATUS_UNZIP_FAILURE);
                        }
                        HLog.write2File(LOG_TAG, "jsbridge,preloadRes  unzip failure");
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // Deletes any partial archive at zipPath before reporting the failure.
                FileUtilsLite.deleteRecursive(new File(zipPath));
                if (listener != null) {
                    listener.onResult(STATUS_FAILURE);
                }
                HLog.write2File(LOG_TAG, "jsbridge,preloadRes  download failure");
            }
        };

        // getFile fixes the download destination to zipPath; progress updates are ignored.
        HttpRequest<File> request = new DownloadFileRequest(urlOfPreload, downloadCallback) {
            @Override
            public File getFile() {
                return new File(zipPath);
            }

            @Override
            public void onDownloadProgress(long currentSize, long totalSize, boolean isFinished) {

            }
        };
        request.setNoCache(true);
        HttpClient.addRequest(request, false);
        HLog.write2File(LOG_TAG, "jsbridge, preloadRes download start");
    }

}
