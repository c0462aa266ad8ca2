/*
 * Downloads, unpacks and checks the frame folders of repeat gift animations under the repeat gift
 * directory, one folder per effect version. download skips versions whose paths fall outside that
 * directory or that isDownloaded already finds. Otherwise it queues a zip download whose listener
 * unzips on a new thread, moves the result into place and removes partial output. When download is
 * called with loadNext true, a listener set through setLoadNextListener is told to move on after
 * each attempt, so a caller can chain downloads one after another.
 */
package com.bralefen.detail.gift;

import android.graphics.drawable.AnimationDrawable;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.preload.LoadNextListener;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.FileUtilsLite;
import com.universalimageloader.utils.ImageSize;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GiftRepeatManager {
    public static final int REPEAT_LIMIT = 42;
    private static final Object lock = new Object();
    private static GiftRepeatManager instance;
    private long timestamp;
    private HashMap<String, WeakReference<AnimationDrawable>> drawableCache = null;
    private Executor executor = null;
    private ImageSize imageSize = null;
    LoadNextListener loadNextListener;

    /**
     * Orders frame paths by the number in their file name, so "9.png" comes before "10.png" even
     * though plain string order would put it after. Names that fail to parse compare as 0.
     */
    private static class FileComparator implements Comparator<String> {
        @Override
        public int compare(String object1, String object2) {
            int frameIndex1 = parseFrameIndex(object1);
            int frameIndex2 = parseFrameIndex(object2);
            if (frameIndex1 > frameIndex2) {
                return 1;
            } else if (frameIndex1 < frameIndex2) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    private static class FileNameFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String filename) {
            return filename != null && (filename.endsWith(".png") || filename.endsWith(".jpg"));
        }
    }

    /**
     * Counts only .png and .jpg entries and needs more than two of them. A missing path or a plain
     * file counts as having no frames.
     */
    final boolean hasFrames(String dir) {
        File directory = new File(dir);
        if (directory.exists() && directory.isDirectory()) {
            String[] files = directory.list(new FileNameFilter());
            if (files != null && files.length > 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the text between the last slash and the last dot, so "a/12.png" gives 12. A name with
     * no dot, or with non-numeric text, throws inside the try and yields 0.
     */
    private static int parseFrameIndex(String input) {
        String index;
        int frameIndex = 0;
        try {
            index = input.substring(input.lastIndexOf("/") + 1);
            frameIndex = Integer.parseInt(index.substring(0, index.lastIndexOf(".")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return frameIndex;
    }

    public static synchronized GiftRepeatManager getInstance() {
        if (instance == null) {
            instance = new GiftRepeatManager();
        }
        return instance;
    }

    private GiftRepeatManager() {
        createNoMediaFile();
        drawableCache = new HashMap<>();
        executor = Executors.newFixedThreadPool(3);
        int width = BaseApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.m6);
        int height = BaseApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.l6);
        imageSize = new ImageSize(width, height);
    }


    /**
     * The archive is saved next to the target folder, at the folder path plus ".zip", and caching
     * is turned off for the request.
     */
    private static class DownloadFaceRequest extends DownloadFileRequest {
        private String fileBase;

        public DownloadFaceRequest(String fileBase, String url, DownloadFileListener listener) {
            super(url, listener);
            this.fileBase = fileBase;
            setNoCache(true);
        }

        @Override
        public File getFile() {
            return new File(fileBase + ".zip");
        }

        @Override
        public void onDownloadProgress(long count, long current, boolean done) {
        }
    }

    static class DownloadFileListener implements HttpListener<File> {
        public String basePath;
        public String version;

        public DownloadFileListener(String basePath, String version) {
            this.basePath = basePath;
            this.version = version;
        }

        public String getBasePath() {
            return basePath;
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
     * A .nomedia file tells the Android media scanner to skip the folder, which keeps frame images
     * out of gallery apps. A failure to create it is only logged.
     */
    private void createNoMediaFile() {
        String path = FileUtils.getRepeatGiftDir();
        File noMedia = new File(path, ".nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void download(final GiftEffectModel gift, boolean loadNext) {
        String root = FileUtils.getRepeatGiftDir();
        final String basePath = root + gift.ver;
        // Both the final folder and the temp folder produced by the unzip step must resolve
        // strictly inside the repeat gift directory. If either does not, nothing is downloaded,
        // but the chain still continues.
        if (!isInsideRepeatGiftDir(basePath) || !isInsideRepeatGiftDir(root + "repeattemp_" + gift.ver)) {
            if (loadNext && loadNextListener != null) {
                loadNextListener.loadNext();
            }
            return;
        }
        if (isDownloaded(gift.ver)) {
            if (loadNext && loadNextListener != null) {
                loadNextListener.loadNext();
            }
            return;
        }
        DownloadFaceRequest request = new DownloadFaceRequest(basePath, gift.url, new DownloadFileListener(basePath, gift.ver) {
            @Override
            public void onResponse(final File file) {
                new Thread("GiftRepeatManager-download") {
                    @Override
                    public void run() {
                        // Unzipping runs on a new thread, so onFailure can be called from that
                        // thread. A missing or non-file download is reported as error type 3.
                        if (file == null || !file.exists() || !file.isFile()) {
                            HttpError error = new HttpError("[download failed]");
                            error.setErrorType(3);
                            onFailure(error);
                            return;
                        }
                        // Unzip into a temp folder, then move it to the final path
                        boolean ret = FileUtilsLite.unzip(file.getAbsolutePath(), FileUtils.getRepeatGiftDir(), "repeattemp_");
                        // The code expects the archive to unpack into a folder named repeattemp_
                        // plus the version, which the rename then moves to the final path. A
                        // failed rename removes both folders and reports error type 5.
                        String tempPath = FileUtils.getRepeatGiftDir() + "repeattemp_" + getVersion();
                        if (ret) {
                            ret = new File(tempPath).renameTo(new File(getBasePath()));
                            if (!ret) {
                                FileUtilsLite.deleteFile(new File(getBasePath()));
                                FileUtilsLite.deleteFile(new File(tempPath));
                                HttpError error = new HttpError("[unzip rename failed]");
                                error.setErrorType(5);
                                onFailure(error);
                            } else {
                                // A folder with two or fewer frame images is deleted after the
                                // move. isDownloaded then finds no folder, so a later call
                                // downloads the version again.
                                if (!hasFrames(getBasePath())) {
                                    FileUtilsLite.deleteFile(new File(getBasePath()));
                                }
                                FileUtilsLite.deleteFile(file);
                                if (loadNext && loadNextListener != null) {
                                    loadNextListener.loadNext();
                                }
                            }
                        } else {
                            FileUtilsLite.deleteFile(new File(getBasePath()));
                            FileUtilsLite.deleteFile(new File(tempPath));
                            HttpError error = new HttpError("[unzip failed]");
                            error.setErrorType(4);
                            onFailure(error);
                        }
                    }
                }.start();
            }


            @Override
            public void onFailure(HttpError error) {
                // Every failure raised in this listener ends here, so the zip is removed and the
                // chain continues whatever went wrong.
                FileUtilsLite.deleteFile(new File(getBasePath() + ".zip"));
                if (loadNext && loadNextListener != null) {
                    loadNextListener.loadNext();
                }
            }
        });
        HttpClient.addRequest(request, false);
    }


    /**
     * Treats a version as downloaded when its folder holds more than one entry of any kind.
     * Otherwise it calls delete on the folder, which for a directory only succeeds when it is
     * empty.
     */
    public boolean isDownloaded(String version) {
        String root = FileUtils.getRepeatGiftDir() + version;
        if (!isInsideRepeatGiftDir(root)) {
            return false;
        }
        File file = new File(root);
        if (file.exists() && file.isDirectory()) {
            String[] imgFiles = file.list();
            if (imgFiles != null && imgFiles.length > 1) {
                return true;
            } else {
                file.delete();
            }
        }
        return false;
    }

    public void setLoadNextListener(LoadNextListener loadNextListener) {
        this.loadNextListener = loadNextListener;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first, and a
     * version such as "../x" lands outside and returns false. The trailing separator rejects the
     * repeat gift directory itself, and sibling folders whose names only start with the same text.
     * Any IOException counts as outside.
     */
    private static boolean isInsideRepeatGiftDir(String path) {
        try {
            String base = new File(FileUtils.getRepeatGiftDir()).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
