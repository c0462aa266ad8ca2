/*
 * Sends chat images and image emotions. Picked image paths become stored image messages on an IO
 * job and are shown in the chat right away. The messages are then queued for a single background
 * thread, which compresses each image and starts its send. A queued send checks the network and
 * blacklist, requests an upload signature, uploads the file with progress events, and hands
 * ImDealing a clone of the message carrying the download and thumbnail JSON. The send queue is
 * also the monitor that thread waits on, and a failure marks the message with status 2 and a
 * reason.
 */
package com.bralefen.imchat.dealing;

import android.content.Context;
import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.im.R;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.bean.ProcessBean;
import com.bralefen.imchat.logic.ImConst;
import com.bralefen.imchat.newVersion.message.ImageEmotionMessage;
import com.bralefen.imchat.newVersion.message.XMessage;
import com.bralefen.imchat.newVersion.provider.ChatInfoProvider;
import com.bralefen.imchat.pickimage.ImageHelper;
import com.bralefen.imchat.utils.ImHandler;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ProgressRequestBody;
import com.bralefen.network.Request.StringRequest;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.DiskUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.MD5Util;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageMsgDealing {

    public static String TAG = ImageMsgDealing.class.getSimpleName();

    private Context context;
    // 单例
    private static ImageMsgDealing instance;

    /**
     * Cache directory root; deleteCachedFile only removes files whose path starts with it.
     */
    private String cacheDir;
    private boolean running = true;
    /**
     * Set false when the send thread picks a task and true again by notifySender; enqueue only
     * wakes the thread while it is true. It is volatile because the send thread and network
     * callbacks write it while enqueue callers read it.
     */
    private volatile boolean idle = true;
    /**
     * Unbounded FIFO of pending image sends. Its own monitor is also used for wait and notifyAll
     * between the send thread, enqueue and notifySender.
     */
    private BlockingQueue<SendImageTask> sendQueue = new LinkedBlockingQueue<ImageMsgDealing.SendImageTask>();

    // Sends queued images one at a time; waits on the queue while it is empty
    private Thread sendThread = new Thread("ImageMsgDealing-send") {

        @Override
        public void run() {
            while (running) {
                // poll does not block, so an empty queue is handled by the wait below instead.
                SendImageTask task = sendQueue.poll();
                if (task == null) {
                    synchronized (sendQueue) {
                        try {
                            // Rechecking under the lock catches a task offered between the poll
                            // and here, so the thread does not sleep while work is waiting.
                            if (sendQueue.isEmpty()) {
                                sendQueue.wait();
                            }
                        } catch (InterruptedException e) {
                        }
                        // After a wakeup or an interrupt the loop polls again rather than assuming
                        // a task arrived.
                        continue;
                    }
                }
                idle = false;
                if (TextUtils.isEmpty(task.compressedPath)) {
                    // The full-size image is compressed here on the send thread, only when the
                    // task has no compressed path yet.
                    task.compressedPath = ImageHelper.getInstance().compressLarge(task.imagePath).url;
                }
                sendTask(task);
            }
        }
    };

    /**
     * Runs once, from getInstance; starting the thread here means the first getInstance call
     * begins the send loop.
     */
    private ImageMsgDealing() {
        cacheDir = DiskUtils.getCachePath();
        context = AppEnvLite.getContext();
        sendThread.start();
    }

    /**
     * 获取单例
     */
    public static ImageMsgDealing getInstance() {
        // Locks on the class for every call, so concurrent first callers create only one instance
        // and one send thread.
        synchronized (ImageMsgDealing.class) {
            if (instance == null) {
                instance = new ImageMsgDealing();
            }
            return instance;
        }
    }

    /**
     * One queued image: the stored message, the original file path, and the thumbnail's width and
     * height from queueImages. compressedPath is filled in later by the send thread.
     */
    public static class SendImageTask {

        private MessageBean message;
        private String imagePath;

        private String compressedPath;
        private int height;
        private int width;

        public SendImageTask(MessageBean messageBean, String imagePath, int width, int height) {
            message = messageBean;
            this.imagePath = imagePath;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Called at the end of every outcome in sendPreparedImage and after an emotion send. Marks the
     * sender idle and wakes the send thread if it waits on an empty queue.
     */
    private void notifySender() {
        idle = true;
        synchronized (sendQueue) {
            sendQueue.notifyAll();
        }
    }

    /**
     * Upload state for one image. Upload URL, token, download and thumbnail URLs with their signs
     * come from the signature response. filePath is the compressed file, and messageId and uid are
     * set in onSignReady before uploading.
     */
    class ImFileBean {
        String filePath;
        String uploadUrl;
        String token;
        String downloadUrl;
        String downloadSign;
        String thumbUrl;
        String thumbSign;
        String thumbUrl2;
        String thumbSign2;

        String uid;
        String sessionId;
        int messageId;
    }

    /**
     * Order for one send: onSignReady after the signature response parses, then onSuccess or
     * onUploadError from the upload. onSignError comes instead when the signature request fails or
     * when parsing, or onSignReady itself, throws.
     */
    interface SendImageCallback {

        void onSignReady(ImFileBean bean);

        void onSuccess(ImFileBean bean);

        void onSignError(Exception e);

        void onUploadError(Exception e);


    }

    /**
     * Builds {"sign":...,"url":...}; a JSONException is ignored, so the result holds whatever was
     * put before it.
     */
    private String buildUrlJson(String url, String sign) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("sign", sign);
            jo.put("url", url);
        } catch (JSONException e) {
        }
        return jo.toString();
    }

    /**
     * The download URL becomes original_url, while url/sign and url2/sign2 carry the two thumbnail
     * variants; width and height are stored as numbers.
     */
    private String buildImageJson(String originUrl, String thumbUrl, String thumbSign,
                                  int width, int height, String thumbnailUrl, String thumbnailSign) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("original_url", originUrl);
            jo.put("sign", thumbSign);
            jo.put("url", thumbUrl);
            jo.put("width", width);
            jo.put("height", height);

            jo.put("url2", thumbnailUrl);
            jo.put("sign2", thumbnailSign);
        } catch (JSONException e) {
        }
        return jo.toString();
    }


    /**
     * Only files under the cache directory are removed, so a compressed path that is the user's
     * own file is kept.
     */
    private void deleteCachedFile(String path) {
        if (path.startsWith(cacheDir)) {
            new File(path).delete();
        }
    }

    /**
     * Re-publishes the message to the chat provider so its changed status or description shows.
     */
    private void updateChatMessage(MessageBean messageBean) {
        ChatInfoProvider.getInstance().onReceiveMessage(XMessage.fromMessageBean(messageBean, true));
    }

    /**
     * When canSend refuses, it has already marked the message failed, so only the sender is
     * released here.
     */
    private void sendPreparedImage(final MessageBean message, final String path, final int width, final int height) {
        if (canSend(message)) {
            // The recipient uid is passed as the signature request's session id, and the
            // compressed path as the file to sign.
            requestUploadSign(new SendImageCallback() {
                @Override
                public void onSignError(Exception e) {
                    // The original message, not a clone, gets status 2 and the reason, so the
                    // stored chat row shows the failure.
                    message.setStatus(2);
                    message.setDesc(StringUtilsLite.getStringRes(R.string.image_sign_failed));
                    updateChatMessage(message);
                    deleteCachedFile(path);
                    notifySender();
                }

                @Override
                public void onSuccess(ImFileBean bean) {
                    // A clone carries the server URLs to ImDealing, leaving the local message
                    // object unchanged here.
                    MessageBean messageBean = message.clone();
                    // url1 holds the download location; url2 holds the display JSON built from the
                    // thumbnail URLs and the thumbnail size recorded by queueImages.
                    messageBean.setUrl1(buildUrlJson(bean.downloadUrl, bean.downloadSign));
                    messageBean.setUrl2(buildImageJson(bean.downloadUrl, bean.thumbUrl, bean.thumbSign, width, height, bean.thumbUrl2, bean.thumbSign2));
                    ImDealing.getInstance().sendMessage(messageBean);
                    deleteCachedFile(path);
                    notifySender();
                }

                @Override
                public void onSignReady(ImFileBean bean) {
                    // The message id and uid tag the upload progress events posted by uploadFile.
                    bean.messageId = message.getId();
                    bean.uid = message.getUid();
                    // Passing this same callback lets the upload outcome reach onSuccess or
                    // onUploadError in this object.
                    uploadFile(this, bean);
                }

                @Override
                public void onUploadError(Exception e) {
                    message.setStatus(2);
                    message.setDesc(StringUtilsLite.getStringRes(R.string.image_upload_failed));
                    updateChatMessage(message);
                    deleteCachedFile(path);
                    notifySender();
                }
            }, message.getUid(), path);

        } else {
            notifySender();
        }
    }

    private void sendTask(SendImageTask task) {
        sendPreparedImage(task.message, task.compressedPath, task.width, task.height);
    }

    /**
     * Runs on an IO job. For each path it makes a thumbnail, creates, saves and shows an image
     * message, and only after the loop enqueues the tasks, so every message appears before any of
     * them reaches the send thread.
     */
    private void queueImages(String sessionId, String uid, List<String> paths, boolean isMystery) {
        long time = System.currentTimeMillis();
        List<SendImageTask> list = new ArrayList<SendImageTask>();
        ArrayList<MessageBean> messages = new ArrayList<MessageBean>();
        for (String path : paths) {
            // A file that cannot be decoded gets no thumbnail and is skipped, so the send thread
            // only compresses files that decode.
            ImageHelper.ImageParam param = ImageHelper.getInstance().compressThumbnail(path);
            if (param == null) {
                continue;
            }
            //  generate a thumbnail image
            String thumbPath = param.url;
            MessageBean bean = ImApi.getInstance().createImageMessage(sessionId, uid, ImConst.LOCALIZED_TEXT_9, 3, path, thumbPath);
            bean.isMystery = isMystery;
            // The bean returned by saveMessage replaces the local one, and that returned bean is
            // the one queued and shown. A message that could not be stored is skipped.
            bean = ImApi.getInstance().saveMessage(bean);
            if (bean == null) {
                continue;
            }
            messages.add(bean);
            list.add(new SendImageTask(bean, path, param.width, param.height));
            ChatInfoProvider.getInstance().onReceiveMessage(XMessage.fromMessageBean(bean, true));
        }
        for (SendImageTask task : list) {
            enqueue(task);
        }
        time = System.currentTimeMillis() - time;
    }


    /**
     * The network is checked first, so with no connection the blacklist is not consulted. Either
     * failure sets status 2, shows a toast with the reason, refreshes the chat row and returns
     * false.
     */
    public boolean canSend(MessageBean bean) {
        int status = 0;
        String desc = "";
        boolean output = true;
        if (!HttpUtilsLite.isNetworkConnected(context)) {
            status = 2;
            desc = ImConst.LOCALIZED_TEXT_5;
        } else {
            if (BlackManager.getInstance().existsInDb(bean.getUid())) {
                status = 2;
                desc = ImConst.LOCALIZED_TEXT_2;
            }
        }
        if (status == 2) {
            bean.setStatus(2);
            bean.setDesc(desc);
            ImHandler.getInstance().showToast(desc);
            updateChatMessage(bean);
            output = false;
        }
        return output;
    }

    /**
     * sessionId goes into the request body as r; sendPreparedImage passes the message uid here.
     */
    public void requestUploadSign(final SendImageCallback callback, String sessionId, final String filePath) {
        JsonRequestListener listener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    HLog.write2File("ImgUploadSign", "图片上传获取签名===" + response);
                    ImFileBean bean = new ImFileBean();
                    JSONObject data = response.optJSONObject("data");
                    // A missing data object, data array, first element or download object throws a
                    // NullPointerException, which is caught below and reported through
                    // onSignError.
                    bean.uploadUrl = data.optString("url");
                    JSONArray dataArray = data.optJSONArray("data");
                    bean.token = dataArray.optJSONObject(0).optString("sign");

                    JSONObject download = dataArray.optJSONObject(0).optJSONObject("download");
                    bean.downloadUrl = download.optString("url");
                    bean.downloadSign = download.optString("sign");
                    JSONObject thumb = dataArray.optJSONObject(0).optJSONObject("thumb");
                    // Thumbnail fields are copied only when present; absent ones stay null, and
                    // org.json's put drops null values from url2.
                    if (thumb.has("url"))
                        bean.thumbUrl = thumb.optString("url");
                    if (thumb.has("sign"))
                        bean.thumbSign = thumb.optString("sign");
                    if (thumb.has("url2"))
                        bean.thumbUrl2 = thumb.optString("url2");
                    if (thumb.has("sign2"))
                        bean.thumbSign2 = thumb.optString("sign2");
                    bean.filePath = filePath;
                    // onSignReady runs inside the try, so an exception thrown while starting the
                    // upload is also reported as a sign error.
                    callback.onSignReady(bean);
                } catch (Exception e) {
                    HLog.writeException("ImgUploadSign", "图片上传获取签名 Exception===" + response, e);
                    callback.onSignError(e);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject data) {
                HLog.write2File(TAG, "get upload sign fail! "+ errno + ":" + errmsg);
                callback.onSignError(error);
            }
        };

        String path = HttpConstant.FEED.uploadSignUrl;
        HttpRequest<JSONObject> request = new JsonRequest(1, path, listener);
        // The width and height of the file to upload are sent as the strings w and h.
        BitmapUtilsLite.BitmapWH bitmapWH = BitmapUtilsLite.getBitmapSize(filePath);
        try {
            JSONObject itemObject = new JSONObject();
            itemObject.put("r", sessionId);
            itemObject.put("t", "img");
            itemObject.put("w", bitmapWH.width + "");
            itemObject.put("h", bitmapWH.height + "");
            JSONArray array = new JSONArray();
            array.put(itemObject);
            request.addPostParameter("data", array.toString());
        } catch (Exception var) {
        }
        // If building the body threw, the request is still sent, only without the data parameter.
        HttpClient.addRequest(request);
    }

    /**
     * Sends a remote emotion image directly, with no queue and no upload: url1 and every URL in
     * url2 point at the emotion's imageUrl.
     */
    public void sendEmotionMessage(String uid, ImageEmotionMessage emotionMessage, boolean isMystery) {

        JSONObject object = new JSONObject();
        try {
            object.put("url", emotionMessage.imageUrl);
        } catch (JSONException e) {
        }
        String url1 = object.toString();

        JSONObject imageJson = new JSONObject();
        try {
            imageJson.put("original_url", emotionMessage.imageUrl);
            imageJson.put("url", emotionMessage.imageUrl);
            imageJson.put("width", emotionMessage.width);
            imageJson.put("height", emotionMessage.height);
            imageJson.put("url2", emotionMessage.imageUrl);
        } catch (JSONException e2) {
        }

        MessageBean bean = new MessageBean();
        bean.setRead(true);
        bean.setUid(uid);
        bean.setContent(ImConst.LOCALIZED_TEXT_9);
        bean.setOutgoing(true);
        // Emotion msgType 7 becomes message type 8 and msgType 8 becomes type 23; any other
        // msgType leaves the type unset by this method.
        switch (emotionMessage.msgType){
            case 7:
                bean.setType(8);
                break;
            case 8:
                bean.setType(23);
                break;
        }
        bean.setUrl1(url1);
        bean.setUrl2(imageJson.toString());
        bean.setStatus(0);
        bean.setOwner(UserUtilsLite.getUid());
        bean.isMystery = isMystery;
        long time = ImApi.getInstance().getCurrentTime();
        // The trace id is the MD5 of a fixed prefix followed by the current time.
        String traceId = MD5Util.getMd5("examplechat" + String.valueOf(time));
        bean.setDate(time);
        if (TextUtils.isEmpty(bean.getSeqid())) {
            // For a uid of 1001 and a time of 5000 the seqid becomes "1001|5000".
            bean.setSeqid(UserUtilsLite.getUid() + "|" + time);
        }
        bean.setTraceid(traceId);
        // A blacklisted peer still gets the message shown, with status 2 and the reason, but
        // nothing is sent.
        if (BlackManager.getInstance().existsInDb(bean.getUid())) {
            String desc = ImConst.LOCALIZED_TEXT_2;
            bean.setStatus(2);
            bean.setDesc(desc);
            ToastUtils.showShortToast(context, desc);
            HLog.write2File(TAG, "send msg fail! black peer");
            ChatInfoProvider.getInstance().onReceiveMessage(XMessage.fromMessageBean(bean, true));
            return;
        }
        ChatInfoProvider.getInstance().onReceiveMessage(XMessage.fromMessageBean(bean, true));
        ImDealing.getInstance().sendMessage(bean);
        // Marks the sender idle and wakes the send thread, although this send never used the
        // queue.
        notifySender();
    }

    /**
     * 插入到发图任务队列
     */
    public void enqueue(SendImageTask task) {
        sendQueue.offer(task);
        // A busy thread is not notified; it polls again after its current task and finds this one.
        if (idle) {
            synchronized (sendQueue) {
                sendQueue.notifyAll();
            }
        }
    }


    /**
     * Wraps the single path in a list and takes the same asynchronous route as a batch.
     */
    public void sendSingleImage(String sessionId, String filePath, boolean isMystery) {
        List<String> list = new ArrayList<String>();
        list.add(filePath);
        sendImagesAsync(sessionId, list, isMystery);
    }

    /**
     * 异步的发图
     */
    public void sendImagesAsync(final String sessionId, final List<String> list, final boolean isMystery) {
        // Thumbnail creation and message saving run on an IO worker rather than the caller's
        // thread.
        JobWorker.submit_IO(new Runnable() {

            @Override
            public void run() {
                // The empty string goes in as queueImages's sessionId, and this method's sessionId
                // argument goes in as its uid.
                queueImages("", sessionId, list, isMystery);
            }
        });
    }

    /**
     * Uploads bean.filePath to the signed uploadUrl with the token as a form parameter. The
     * response body is only logged, and success reports the same bean to onSuccess.
     */
    public void uploadFile(final SendImageCallback callback, final ImFileBean bean) {
        HttpListener listener = new HttpListener() {

            @Override
            public void onResponse(Object data) {
                HLog.write2File(TAG, "uploadImage onResponse " + data);
                callback.onSuccess(bean);
            }

            @Override
            public void onFailure(HttpError error) {
                HLog.writeException(TAG, "uploadImage onFailure ", error);
                callback.onUploadError(error);
            }
        };

        final String path = bean.uploadUrl;
        HLog.write2File(TAG, "uploadImage modelRequest " + path);
        HttpRequest<String> request = new StringRequest(1, path, listener);
        request.addPostParameter("token", bean.token);
        request.addFiles(bean.filePath);

        // Each progress tick posts a ProcessBean on the default event bus, keyed by message id,
        // with the total and transferred byte counts.
        request.setProgressRequestBody(new ProgressRequestBody.ProgressRequestListener() {
            @Override
            public void onProgress(long bytesTransferred, long bytesTotal, boolean done) {
                EventBusManager.getInstance().getDefaultBus().post(new ProcessBean(bean.messageId, bytesTotal, bytesTransferred,
                        bean.uid, bean.sessionId));
            }
        });
        HttpClient.addRequest(request);
    }

}
