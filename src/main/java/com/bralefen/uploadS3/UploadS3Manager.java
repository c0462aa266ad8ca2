/*
 * Uploads one local file to a storage bucket in three network steps: request an upload token for a
 * generated object name, push the file through the cloud upload SDK with that token, then ask a
 * CDN endpoint for the file's URL and hand it to the caller's UploadS3Listener. uploadFileToS3
 * picks one of two paths. A form upload goes through QHVCUpload when the remote control config
 * yields no queue count for the file's size; otherwise a parallel upload goes through
 * LiveCloudUploadManager. Each started upload event sits in a shared list so cancel() can stop it,
 * and the shared canceled flag silences every later callback. Nothing clears that flag, so a
 * canceled instance stays canceled.
 */
package com.bralefen.uploadS3;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.engine.logfile.DirAndUploadUtils;
import com.engine.logfile.HLog;
import com.bralefen.base.BaseApplication;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.lidroid.xutils.BaseBean;
import com.qihoo.livecloud.tools.CloudControlManager;
import com.qihoo.livecloud.tools.MD5;
import com.qihoo.livecloud.upload.OnUploadListener;
import com.qihoo.livecloud.upload.QHVCUpload;
import com.qihoo.livecloud.upload.QHVCUploadConfig;
import com.qihoo.livecloud.upload.QHVCUploadEvent;
import com.qihoo.livecloud.upload.config.SDKUploadControl;
import com.qihoo.livecloud.upload.core.LiveCloudUploadManager;
import com.qihoo.livecloud.upload.net.NetworkSpeedTest;
import com.qihoo.livecloud.upload.utils.UploadError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class UploadS3Manager {
    /**
     * Bucket names sent with the token and URL requests; requestFileUrl compares the bucket
     * against these two to decide how a success is counted.
     */
    private final static String PICTURE_BUCKET = "hualian-tupian";
    private final static String VIDEO_BUCKET = "hualian-shipin";
    private final static String TAG = "UploadS3Manager";
    private final static String UPLOAD_CID = "hualian_upload";

    /**
     * Read by every callback and upload entry point; set only by cancel() and never reset, so
     * after cancel no listener callback is delivered.
     */
    private boolean canceled = false;
    /**
     * Supplies the random part of each generated object name in buildUploadMap.
     */
    private Random random = new Random();
    /**
     * Holds each started upload event until its upload succeeds or cancel() drains it; a Vector,
     * so each add and remove is synchronized.
     */
    private Vector<QHVCUploadEvent> events = new Vector<>();

    // 给url拼接公共参数
    private static String appendCommonParams(String originUrl) {
        // Null or empty input returns "" instead of a URL carrying only the common parameters.
        if (TextUtils.isEmpty(originUrl)) {
            return "";
        }
        if (!originUrl.contains("?")) {
            originUrl += "?";
        }
        // Ensures exactly one separator before the appended parameters, e.g. "a/b" becomes "a/b?"
        // and needs nothing more, while "a/b?k=v" becomes "a/b?k=v&".
        if (!originUrl.endsWith("&") && !originUrl.endsWith("?")) {
            originUrl += "&";
        }
        String commonParams = HttpUtils.buildCommonParams();
        // Strips a leading "?" from the common parameters, so "?x=1" joined to "a/b?" gives
        // "a/b?x=1" rather than "a/b??x=1".
        if (commonParams.indexOf("?") == 0) {
            commonParams = commonParams.substring(1);
        }
        return originUrl + commonParams;
    }

    @NonNull
    private QHVCUploadConfig buildUploadConfig(File file) {
        QHVCUploadConfig config = new QHVCUploadConfig();
        config.setUid(UserUtilsLite.getUid());
        config.setSid(generateRecordId());
        config.setCid(UPLOAD_CID);
        config.setVer(AppEnvLite.getVersionName());
        config.setNet(HttpUtilsLite.getNetworkType(BaseApplication.getContext()));

        config.setRid(file.getAbsolutePath());
        config.setMid(Utils.getMachineId());
        return config;
    }

    private String generateRecordId() {
        // Current millis joined with a random int, MD5-hashed and prefixed with "record_"; the
        // hash keeps the id a fixed length whatever the inputs.
        String uuid = String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt());
        uuid = MD5.encryptMD5(uuid);
        return "record_" + uuid;
    }

    private HashMap<String, File> buildUploadMap(File file) {
        HashMap<String, File>  uploadMap = new HashMap<>();
        // Object name is uid + millis + a non-negative random int; nextInt(Integer.MAX_VALUE)
        // never returns a negative value, so no minus sign appears in the name.
        String target = UserUtilsLite.getUid() + System.currentTimeMillis() + random.nextInt(Integer.MAX_VALUE);
        try {
            if (file != null && !TextUtils.isEmpty(file.getName())) {
                // The last dot-separated piece becomes the extension: "clip.final.mp4" splits into
                // three parts and gives ".mp4", while "README" gives one part and no extension, as
                // does "photo." because split drops trailing empty strings.
                String[] suffix = file.getName().split("\\.");
                if (suffix.length > 1) {
                    target = target + "." + suffix[suffix.length - 1];
                }
            }
        } catch (Exception e) {
            HLog.writeException(TAG, "getUploadHashMap filename target:" + target, e);
        }

        HLog.d(TAG, "getUploadHashMap filename target:" + target);
        // The map always has one entry; its key is the name the token response is matched against
        // later.
        uploadMap.put(target, file);
        return uploadMap;
    }

    private void requestUploadToken(final String bucket, final HashMap<String, File> uploadMap, int parallelNum, JsonRequestListener jsonRequestListener) {
        String url = HttpConstant.UploadS3.tokenUrl;
        HttpRequest<JSONObject> request = new JsonRequest(url, jsonRequestListener);
        request.addGetParameter("bucket", bucket);
        StringBuffer sb = new StringBuffer();
        Set<Map.Entry<String, File>> entrySet = uploadMap.entrySet();
        Iterator<Map.Entry<String, File>> iterator = entrySet.iterator();
        int size = uploadMap.size();
        int i = 0;
        File firstFile = null;
        // Joins every key with commas, so a one-entry map sends just that name; firstFile ends up
        // as the last value iterated, which for a one-entry map is the only file.
        while (iterator.hasNext()) {
            Map.Entry<String, File> entry = iterator.next();
            sb.append(entry.getKey());
            firstFile = entry.getValue();
            if (++i < size) {
                sb.append(",");
            }
        }
        // The parallel count and file size are sent only for a positive parallelNum; both callers
        // pass at least 1, so both parameters go out for every upload.
        if (parallelNum > 0 && firstFile != null) {
            request.addGetParameter("parallel", String.valueOf(parallelNum));
            request.addGetParameter("fsize", String.valueOf(firstFile.length()));
        }
        request.addGetParameter("filename", sb.toString());
        // Deadline is given in seconds, one hour after the current time.
        request.addGetParameter("deadline", String.valueOf(System.currentTimeMillis() / 1000 + 60 * 60));
        request.addGetParameter("insertOnly", "0");
        HttpClient.addRequest(request);
    }


    public interface UploadS3Listener {

        /**
         * FAIL_TOKEN is also reported by uploadFileToS3 for a missing or empty file, before any
         * network request is made.
         */
        int FAIL_TOKEN = 1;
        int FAIL_UPLOAD = 2;
        int FAIL_URL = 3;

        /**
         * Reports byte progress of a single-file upload, or a finished-file count when a task
         * holds more than one file.
         */
        void onProgress(long cur, long total);

        void onFailed(int type);

        void onSuccess(UploadS3Task task);
    }

    public void cancel() {
        canceled = true;
        HLog.d(TAG, " cancel");
        // Drains from the head and removes each event before canceling it, so a later onSuccess
        // for that event finds nothing to remove; the cancel call itself runs on the IO worker
        // instead of the calling thread.
        while (!events.isEmpty()) {
            QHVCUploadEvent event = events.get(0);
            events.remove(event);
            JobWorker.submit_IO(new JobWorker.Task<Object>() {
                @Override
                public Object doInBackground() {
                    event.cancel();
                    return null;
                }
            });
        }
    }

    /**
     * Tracks how many files of one batch have reached a URL; both callers create it with a total
     * of 1, so a single success completes it.
     */
    public class UploadS3Task {
        private int total;
        private HashMap<String, File> files;
        private AtomicInteger finished = new AtomicInteger();//上传成功的个数
        private long startTime = System.currentTimeMillis();

        private List<String> urls;

        public UploadS3Task(int size) {
            total = size;
        }

        public void increaseFinishedCount() {
            finished.addAndGet(1);
        }

        public int getTotal() {
            return total;
        }

        public HashMap<String, File> getFiles() {
            return files;
        }

        public int getFinishedCount() {
            return finished.get();
        }

        public List<String> getUrls() {
            return urls;
        }

        public long getStartTime() {
            return startTime;
        }

        public boolean isAllFinished() {
            // Uses exact equality with total, so completion is seen once, when the count reaches
            // total.
            return finished.get() == total;
        }

        public void setFiles(HashMap<String, File> files) {
            this.files = files;
        }

        /**
         * Empty URLs are ignored and the list is created on first use, so getUrls returns null
         * until a non-empty URL arrives.
         */
        public void addUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (urls == null) {
                urls = new ArrayList<>();
            }
            urls.add(url);
        }
    }

    private void requestFileUrl(final String bucket, final String fileName, final UploadS3Task uploadTask, final UploadS3Listener listener) {
        HLog.d(TAG, " getUrl file=" + fileName);
        // Turns the CDN lookup response into the caller's final result; a missing or unparsable
        // url in the response data becomes FAIL_URL.
        ModelRequestListener urlListener = new ModelRequestListener<BaseBean>() {

            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                HLog.d(TAG, " getUrl success file=" + fileName);
                if (canceled) {
                    return;
                }
                if (baseBean != null) {
                    try {
                        JSONObject json = new JSONObject(baseBean.data);
                        String url = json.optString("url");
                        if (TextUtils.isEmpty(url)) {
                            if (listener != null) {
                                listener.onFailed(UploadS3Listener.FAIL_URL);
                            }
                            return;
                        }
                        // Picture uploads count toward the task: for a total of 1, finished goes 0
                        // to 1, no count progress is sent because total is not above 1, and
                        // isAllFinished then triggers onSuccess.
                        if (TextUtils.equals(bucket, PICTURE_BUCKET)) {
                            if (uploadTask != null) {
                                uploadTask.increaseFinishedCount();
                                uploadTask.addUrl(url);
                                if (listener != null && uploadTask.getTotal() > 1) {
                                    listener.onProgress(uploadTask.getFinishedCount(), uploadTask.getTotal());
                                }
                                if (uploadTask.isAllFinished() && listener != null) {
                                    listener.onSuccess(uploadTask);
                                }
                            }
                        } else if (TextUtils.equals(bucket, VIDEO_BUCKET)) {
                            if (uploadTask != null) {
                                uploadTask.addUrl(url);
                            }
                            if (listener != null) {
                                listener.onSuccess(uploadTask);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onFailed(UploadS3Listener.FAIL_URL);
                        }
                        HLog.d(TAG, DirAndUploadUtils.getInstance().formatErrorLog(fileName, "geturl解析失败", -1, e.toString()));
                    }
                }
            }

            @Override
            public void onFailure(HttpError httpError, int errorNo, String message, BaseBean rsp) {
                HLog.d(TAG, " getUrl fail file=" + fileName);
                if (canceled) {
                    return;
                }
                if (listener != null) {
                    listener.onFailed(UploadS3Listener.FAIL_URL);
                }
            }
        };
        String url = HttpConstant.UploadS3.cdnUrl;
        HttpRequest request = new ModelRequest(url, urlListener);
        request.addGetParameter("bucket", bucket);
        request.addGetParameter("filename", fileName);
        HttpClient.addRequest(request);
    }

    public void uploadVideo(File file, int queueNum, UploadS3Listener listener) {
        // Always targets the video bucket; uploadFileToS3 still picks the form or parallel path by
        // file size.
        uploadFileToS3(file, VIDEO_BUCKET, listener);
    }

    /** A video file (by its extension) goes to the video bucket, any other file to the picture bucket. */
    public void uploadFile(File file, UploadS3Listener listener) {
        // Lower-casing first lets names such as "CLIP.MOV" match the ".mov" check.
        String name = file.getName().toLowerCase();
        boolean video = name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mov");
        uploadFileToS3(file, video ? VIDEO_BUCKET : PICTURE_BUCKET, listener);
    }

    public void uploadPicture(File file, UploadS3Listener listener) {
        uploadFileToS3(file, PICTURE_BUCKET, listener);
    }

    private void uploadWithLiveCloud(final String fileName, final File file, final String token, final String bucket, final UploadS3Listener listener) {
        // Each file gets its own single-file task and listener; setEvent runs after the upload
        // starts so the listener can later drop its own event from events.
        QHVCUploadConfig config = buildUploadConfig(file);
        final UploadS3Task uploadTask = new UploadS3Task(1);
        UploadListener uploadListener = new UploadListener(fileName, bucket, uploadTask, listener);
        // LiveCloudUploadManager
        QHVCUploadEvent event = startLiveCloudUpload(file, token, config, uploadListener);
        uploadListener.setEvent(event);
        events.add(event);
    }


    private void uploadFileToS3(final File file, final String bucket, final UploadS3Listener listener) {
        HLog.d(TAG, "uploadFileToS3 canceled=" + canceled + " bucket=" + bucket + " file=" + file);
        // After cancel() every new upload request returns here without calling the listener.
        if (canceled) {
            return;
        }
        // Missing or zero-length files fail fast with FAIL_TOKEN and no network traffic.
        if (file == null || !file.exists() || file.length() <= 0) {
            HLog.d(TAG, "uploadFileToS3 file verify error");
            if (listener != null)
                listener.onFailed(UploadS3Listener.FAIL_TOKEN);
            return;
        }
        SDKUploadControl ctl = SDKUploadControl.fromJsonString(CloudControlManager.getInstance().getConfigJson());
        int queueNum = 0;
        // The threshold is multiplied by 1000 and compared with bytes: with a threshold of 2048, a
        // 3,000,000-byte file takes the configured queue count, while a 2,048,000-byte file keeps
        // 0 and goes to the form upload.
        if (file.length() > ctl.getFileSizeThreshhold() * 1000)
            queueNum = ctl.getQueueNum();
        ctl.setCandidateNames("up-shanghai.oss.yunpan.360.cn");
        // A queue count of 0, whether from a small file or from the config, selects the form
        // upload path.
        if (queueNum == 0) {
            uploadFormFile(bucket, file, listener);
            return;
        }

        final HashMap<String, File> uploadMap = buildUploadMap(file);
        requestUploadToken(bucket, uploadMap, queueNum, new JsonRequestListener() {

            @Override
            public void onResponse(JSONObject rsp) {
                HLog.d(TAG, "uploadFileToS3 gettoken success");
                if (canceled) {
                    return;
                }
                if (null != rsp) {
                    JSONObject data = rsp.optJSONObject("data");
                    if (data == null) {
                        if (listener != null) {
                            listener.onFailed(UploadS3Listener.FAIL_TOKEN);
                        }
                        return;
                    }
                    // Each returned key is a file name with its token; only keys present in
                    // uploadMap, still on disk and with a non-empty token start an upload, so
                    // unmatched keys are skipped without a callback.
                    Iterator<String> iterator = data.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String token = data.optString(key);
                        File uploadFile = uploadMap.get(key);
                        if (uploadFile != null && uploadFile.exists() && !TextUtils.isEmpty(token)) {
                            uploadWithLiveCloud(key, uploadFile, token, bucket, listener);
                        }
                    }
                }

            }

            @Override
            public void onFailure(HttpError error, int errorNo, String message, JSONObject rsp) {
                if (canceled) {
                    return;
                }
                // Any server message is shown to the user as a toast before FAIL_TOKEN is
                // reported.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), message);
                }
                if (listener != null) {
                    listener.onFailed(UploadS3Listener.FAIL_TOKEN);
                }

            }
        });
    }


    public void uploadFormFile(final String bucket, final File file, final UploadS3Listener listener) {
        HLog.d(TAG, " formUploadS3 file=" + file + " bucket" + bucket + " cancel=" + canceled);
        // A null file returns without any listener callback; unlike uploadFileToS3 it does not
        // check existence or length here.
        if (null == file) {
            return;
        }
        final UploadS3Task uploadTask = new UploadS3Task(1);
        final HashMap<String, File> uploadMap = buildUploadMap(file);
        // The task keeps the name-to-file map so the caller receives it back through onSuccess.
        uploadTask.setFiles(uploadMap);
        requestUploadToken(bucket, uploadMap, 1, new JsonRequestListener() {

            @Override
            public void onResponse(JSONObject rsp) {
                HLog.d(TAG, " formUploadS3 success file=" + file + " bucket" + bucket + " cancel=" + canceled);
                // The canceled flag is checked only in these callbacks, so after cancel the token
                // request is still sent but its result is dropped.
                if (canceled) {
                    return;
                }
                if (null == rsp) {
                    // A null response is routed through onFailure, which shows the message as a
                    // toast and reports FAIL_TOKEN.
                    onFailure(new HttpError("获取token数据为空"), -1, "获取token数据为空", rsp);
                    return;
                }
                LivingLog.log(TAG, "json = " + rsp.toString());
                JSONObject data = rsp.optJSONObject("data");
                if (data == null) {
                    if (listener != null) {
                        listener.onFailed(UploadS3Listener.FAIL_TOKEN);
                    }
                    return;
                }
                Iterator<String> iterator = data.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String token = data.optString(key);
                    File uploadFile = uploadMap.get(key);
                    if (uploadFile == null || !uploadFile.exists() || TextUtils.isEmpty(token)) {
                        continue;
                    }
                    startQHVCUpload(key, uploadFile, token, listener, uploadTask, bucket);
                }
            }

            @Override
            public void onFailure(HttpError error, int errorNo, String message, JSONObject rsp) {
                HLog.d(TAG, " formUploadS3 fail file=" + file + " bucket" + bucket + " cancel=" + canceled);
                if (canceled) {
                    return;
                }
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), message);
                }
                if (listener != null) {
                    listener.onFailed(UploadS3Listener.FAIL_TOKEN);
                }

            }
        });
    }

    private QHVCUploadEvent startLiveCloudUpload(File uploadFile, String token,QHVCUploadConfig config, OnUploadListener listener) {
        // 先测速
        if (config != null) {
            // Runs the SDK's first speed test with this config before the upload starts; both
            // callers build a non-null config.
            NetworkSpeedTest.getInstance().firstSpeedTest(config);
        }
        // A new manager is made for each file and returned as the event, so cancel() can stop it
        // through the QHVCUploadEvent type it is typed as.
        LiveCloudUploadManager uploadManager = new LiveCloudUploadManager("up-shanghai.oss.yunpan.360.cn");
        uploadManager.uploadFile(uploadFile,token,config,listener,null,null);
        return uploadManager;
    }

    private void startQHVCUpload(final String fileName, File uploadFile, String token, UploadS3Listener listener, UploadS3Task uploadTask, final String bucket) {
        QHVCUploadConfig config = buildUploadConfig(uploadFile);
        UploadListener uploadListener = new UploadListener(fileName, bucket, uploadTask, listener);
        // Starts the form upload through the SDK's static entry point; the returned event is kept
        // in events for cancel().
        QHVCUploadEvent event = QHVCUpload.uploadFile(uploadFile, token, config, uploadListener);
        uploadListener.setEvent(event);
        events.add(event);
    }

    /**
     * Bridges SDK callbacks for one file to the caller's UploadS3Listener, checking the shared
     * canceled flag before forwarding.
     */
    private class UploadListener implements OnUploadListener {
        private String fileName;
        private UploadS3Listener listener;
        private UploadS3Task task;
        private String bucket;//目标bucket

        private QHVCUploadEvent event;

        UploadListener(String file, String bucketTmp, UploadS3Task uploadTask, UploadS3Listener resultListener) {
            this.fileName = file;
            this.bucket = bucketTmp;
            this.task = uploadTask;
            this.listener = resultListener;
            HLog.d(TAG, " upload begin file=" + fileName + " bucket=" + bucket + " cancel=" + canceled);
        }

        void setEvent(QHVCUploadEvent event) {
            this.event = event;
        }

        @Override
        public void onFailed(UploadError error) {
            // On failure the event stays in events, so a later cancel() still calls cancel on it.
            if (canceled) {
                return;
            }
            if (listener != null) {
                listener.onFailed(UploadS3Listener.FAIL_UPLOAD);
            }
            String msg = "S3 Failed filename=" + fileName + " bucket=" + bucket + " ";
            msg = DirAndUploadUtils.getInstance().formatErrorLog(msg, null, error.getErrCode(), error.getErrMsg());
            LivingLog.logTag(TAG, msg);
            HLog.d(TAG, msg);
        }

        @Override
        public void onProgress(long total, long current) {
            if (canceled) {
                return;
            }
            LivingLog.log(TAG, "onProgress cur=" + current + " total=" + total);
            // The SDK passes (total, current) but the listener takes (current, total); byte
            // progress is forwarded only for single-file tasks, which is every task created here.
            if (task.getTotal() == 1) {
                if (listener != null)
                    listener.onProgress(current, total);
            }
        }

        @Override
        public void onBlockProgress(int total, int current) {
            // Block progress is only logged and is not gated by the canceled flag.
            LivingLog.log(TAG, "onBlockProgress cur=" + current + " total=" + total);
        }

        @Override
        public void onSuccess(String s) {
            HLog.d(TAG, " upload success file=" + fileName + " bucket" + bucket + " cancel=" + canceled);
            // The event is removed before the canceled check, so events shrinks even for an upload
            // that finishes after cancel.
            if (event != null) {
                events.remove(event);
            }
            if (canceled) {
                return;
            }
            // Success here means only that the bytes are stored; the caller hears onSuccess only
            // after requestFileUrl returns a URL.
            if (listener != null)
                requestFileUrl(bucket, fileName, task, listener);

            LivingLog.logFormat(TAG, "UploadListener success ", s);
        }
    }
}
