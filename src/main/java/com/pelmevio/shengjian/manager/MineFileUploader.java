/*
 * Uploads a local audio file and reports the result once to the listener: the first returned URL
 * on success, else a failure code. A missing or empty path fails at once without contacting the
 * upload manager. The listener is read when each callback runs, so setting it to null before the
 * upload finishes silences the result.
 */
package com.pelmevio.shengjian.manager;

import android.text.TextUtils;

import com.bralefen.uploadS3.UploadS3Manager;

import java.io.File;
import java.util.List;

/**
 * 上传本地录音文件（H5 录音页通过 JS 调用），成功回调文件地址；失败原因为 UploadS3Listener 的 FAIL_ 常量
 */
public class MineFileUploader {

    public interface MineFileUploaderListener {
        void onUploadSuccess(String url);

        void onUploadFailed(int reason);
    }

    private MineFileUploaderListener listener;
    /**
     * One upload manager per instance, reused by every call to upload.
     */
    private final UploadS3Manager uploadManager = new UploadS3Manager();

    public void setListener(MineFileUploaderListener listener) {
        this.listener = listener;
    }

    public void upload(String path) {
        // An empty or null path counts the same as a file that does not exist.
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        if (file == null || !file.exists()) {
            if (listener != null) {
                // The failure is reported at once on the calling thread, before any upload starts.
                listener.onUploadFailed(UploadS3Manager.UploadS3Listener.FAIL_UPLOAD);
            }
            return;
        }
        // 音频与视频走同一个媒体存储桶
        uploadManager.uploadVideo(file, 1, new UploadS3Manager.UploadS3Listener() {
            @Override
            public void onProgress(long cur, long total) {
            }

            @Override
            public void onFailed(int type) {
                if (listener != null) {
                    listener.onUploadFailed(type);
                }
            }

            @Override
            public void onSuccess(UploadS3Manager.UploadS3Task task) {
                // A success with no listener is dropped, even though the file was uploaded.
                if (listener == null) return;
                List<String> urls = task != null ? task.getUrls() : null;
                // Only the first URL is used; a null task, an empty list or an empty first URL is
                // turned into a FAIL_URL failure.
                if (urls != null && !urls.isEmpty() && !TextUtils.isEmpty(urls.get(0))) {
                    listener.onUploadSuccess(urls.get(0));
                } else {
                    listener.onUploadFailed(UploadS3Manager.UploadS3Listener.FAIL_URL);
                }
            }
        });
    }
}
