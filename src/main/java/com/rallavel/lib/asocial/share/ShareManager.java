/*
 * Builds and dispatches share requests for WeChat, QQ and Weibo channels from one singleton that
 * callers reach through getInstance, which also records the current context. share is the main
 * entry point. QQ, Qzone and Weibo-story requests go straight to their own methods. Other channels
 * first turn imageUrl into a Bitmap and then pass through shareToChannel. WeChat paths build a
 * WXMediaMessage and send it through a new IWXAPI, while QQ paths build a Bundle in buildQQBundle
 * and hand it to Tencent on the main thread, with results coming back through onActivityResult.
 */
package com.rallavel.lib.asocial.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.rallavel.lib.asocial.R;
import com.rallavel.lib.asocial.constant.Config;
import com.rallavel.lib.asocial.constant.ShareListenerAgent;
import com.rallavel.lib.asocial.utils.BitmapUtil;
import com.rallavel.lib.asocial.utils.FileUtil;
import com.rallavel.lib.asocial.utils.ShareUtil;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.StringUtilsLite;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 分享管理器
 * <p>
 * 提供分享操作，微信&微信<br/>朋友圈&新浪微博<br/>QQ好友&QQ空间
 * <p>
 */
public class ShareManager {

    private static final int REQUEST_CODE = 100;
    /**
     * Passed to every WXAPIFactory.createWXAPI and registerApp call in this class; TENCENT_APP_ID
     * is likewise used for each Tencent.createInstance.
     */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String TENCENT_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Lazily created by getInstance and never reset, so all callers share the same listener,
     * tencent and qqListener state.
     */
    private static ShareManager instance;
    /**
     * The context last passed to getInstance, held statically until releaseContext or the next
     * getInstance call replaces it; the QQ and Qzone runnables cast it to Activity without
     * checking, so it must be an Activity for those paths.
     */
    private static Context activityContext;
    /**
     * Application context taken from the last getInstance argument; used for SDK creation,
     * resources and strings.
     */
    private Context context;

    /**
     * Only shareToWeibo and shareToWeiboStory set this; the notify methods report to whatever was
     * stored last and do nothing while it is null.
     */
    private ShareListener listener = null;
    /**
     * Created by the QQ and Qzone paths; onActivityResult forwards results only once it is
     * non-null.
     */
    private Tencent tencent = null;
    /**
     * Replaced on every QQ or Qzone share, so onActivityResult delivers results to the listener of
     * the most recent request.
     */
    private QQShareListener qqListener = null;

    private ShareManager() {
    }

    /**
     * Creates a throwaway IWXAPI from the application context to ask whether WeChat is installed;
     * any exception while creating, registering or querying yields false instead of propagating.
     */
    public static boolean isWeixinInstalled(Context context) {
        boolean ret = false;
        try {
            final IWXAPI iwxapi = WXAPIFactory.createWXAPI(context.getApplicationContext(), WECHAT_APP_ID, false);
            iwxapi.registerApp(WECHAT_APP_ID);
            ret = iwxapi.isWXAppInstalled();
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * Double-checked creation of the singleton: the outer check skips the lock once the instance
     * exists. Every call, even after creation, then overwrites both stored contexts with the new
     * argument, so the last caller wins.
     */
    public static ShareManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        activityContext = context;
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Drops only the recorded context; afterwards QQ and Qzone shares report onCancel and Weibo
     * shares report error 601 until getInstance is called again.
     */
    public static void releaseContext() {
        activityContext = null;
    }

    /**
     * Builds the QQ bundle on the caller's thread, then hands it to the Tencent SDK on the main
     * thread; the new QQShareListener becomes the target for onActivityResult.
     */
    private void shareToQQ(String url, String text, String desc, String imageUrl,
                           final ShareListener listener, boolean isGif) {
        qqListener = new QQShareListener(listener, ShareChannel.QQ);
        tencent = Tencent.createInstance(TENCENT_APP_ID, context);
        Bundle params = buildQQBundle(url, text, desc, imageUrl, false, isGif);
        // A null bundle means buildQQBundle already showed a toast if a context was recorded; this
        // path returns without calling the listener, whereas shareToQzone reports error 650.
        if (params == null) {
            return;
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // activityContext is read again when the runnable runs, because releaseContext may
                // have cleared it in between; a missing context is reported as a cancel.
                if (activityContext != null) {
                    tencent.shareToQQ((Activity) activityContext, params, qqListener);
                } else {
                    qqListener.onCancel();
                }
            }
        });
    }

    /**
     * Same flow as shareToQQ but with the Qzone bundle, where an image is mandatory.
     */
    private void shareToQzone(String url, String text, String desc, String imageUrl,
                              final ShareListener listener, boolean isGif) {
        qqListener = new QQShareListener(listener, ShareChannel.QZONE);
        tencent = Tencent.createInstance(TENCENT_APP_ID, context);
        final Bundle params = buildQQBundle(url, text, desc, imageUrl, true, isGif);
        // Reported as UiError code 650 with empty message and detail, so the caller's onError
        // receives "650".
        if (params == null) {
            qqListener.onError(new UiError(650, "", ""));
            return;
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (activityContext != null) {
                    tencent.shareToQzone((Activity) activityContext, params, qqListener);
                } else {
                    qqListener.onCancel();
                }
            }
        });
    }

    /**
     * Sends to a WeChat chat session. The listener comes from ShareListenerAgent rather than a
     * parameter, and only the not-installed case is reported here; the result of sendReq is not
     * checked.
     */
    private void shareToWeixin(
            String webpageUrl,
            String title,
            String description,
            String userName,
            String path,
            int miniprogramType,
            Bitmap bitmap,
            boolean isGif) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, false);
        wxapi.registerApp(WECHAT_APP_ID);
        ShareListener listener = ShareListenerAgent.getListener();
        boolean wxInstalled = wxapi.isWXAppInstalled();
        if (!wxInstalled) {
            if (listener != null) {
                listener.onError("401", context.getString(R.string.I0));
            }
            return;
        }
        WXMediaMessage msg = new WXMediaMessage();
        // Whether webpageUrl is set and a bitmap exists decides the message type. A URL with a
        // non-GIF bitmap gives a webpage or mini-program card. A bitmap without a URL, or any GIF,
        // is sent as a plain image. A URL without a bitmap gets a card with the bundled default
        // drawable as thumbnail. Neither gives a text message.
        boolean hasText = !TextUtils.isEmpty(webpageUrl);
        boolean hasImg = bitmap != null;
        if (hasText || hasImg) {
            if (hasImg) {
                if (hasText && !isGif) {
                    fillMessage(msg, webpageUrl, title, description, userName, path,
                            miniprogramType, bitmap);
                } else {
                    // gif图片强制分享为微信图片
                    WXImageObject obj = new WXImageObject(bitmap);
                    msg.mediaObject = obj;
                    msg.thumbData = ShareUtil.bitmapToThumbBytes(bitmap, 32);
                }
            } else if (hasText) {
                Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.H0);
                fillMessage(msg, webpageUrl, title, description, userName, path,
                        miniprogramType, defaultBitmap);
            }
        } else {
            // With no URL and no bitmap, title becomes both the text and the description;
            // description, userName and path are unused here.
            WXTextObject textObj = new WXTextObject();
            textObj.text = title;
            msg.mediaObject = textObj;
            msg.description = title;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp serves only as the request's transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession targets a single chat; shareToWeixinCircle uses WXSceneTimeline instead.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxapi.sendReq(req);
    }

    /**
     * Same decision as shareToWeixin but for the timeline and with no mini-program option. A URL
     * with a non-GIF bitmap becomes a webpage card; otherwise the bitmap is shared as an image.
     */
    private void shareToWeixinCircle(
            String webpageUrl,
            String title,
            String description,
            Bitmap bitmap,
            boolean isGif) {

        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, false);
        wxapi.registerApp(WECHAT_APP_ID);
        ShareListener listener = ShareListenerAgent.getListener();
        boolean wxInstalled = wxapi.isWXAppInstalled();
        if (!wxInstalled) {
            if (listener != null) {
                listener.onError("401", context.getString(R.string.I0));
            }
            return;
        }
        WXMediaMessage msg = new WXMediaMessage();
        boolean hasText = !TextUtils.isEmpty(webpageUrl);
        boolean hasImg = bitmap != null;
        if (hasText || hasImg) {
            if (hasImg) {
                if (!hasText || isGif) {
                    WXImageObject obj = new WXImageObject(bitmap);
                    msg.mediaObject = obj;
                } else {
                    fillWebpageMessage(msg, webpageUrl, title, description);
                }
                // Set here for both the image and webpage cases, because fillWebpageMessage sets
                // no thumbData.
                msg.thumbData = ShareUtil.bitmapToThumbBytes(bitmap, 32);
            } else if (hasText) {
                fillWebpageMessage(msg, webpageUrl, title, description);
                Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.H0);
                msg.thumbData = ShareUtil.bitmapToThumbBytes(defaultBitmap, 32);
            }
        } else {
            WXTextObject textObj = new WXTextObject();
            textObj.text = title;
            msg.mediaObject = textObj;
            msg.description = title;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxapi.sendReq(req);
    }

    /**
     * Only records the listener so the notify methods can report to it later; no request is sent
     * from this method.
     */
    public void shareToWeibo(String url, String text, String desc, Bitmap bitmap, ShareListener listener) {
        this.listener = listener;
    }

    /**
     * Likewise only records the listener; url is not used.
     */
    public void shareToWeiboStory(String url, ShareListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called from the hosting Activity's onActivityResult so the Tencent SDK can deliver
     * QQ and Qzone results to qqListener; before any QQ share, tencent is null and the call is
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (tencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    /**
     * These three notify methods report to the listener stored by shareToWeibo or
     * shareToWeiboStory; errors use code 403, and success reports the WEIBO channel.
     */
    public void notifyCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void notifyError() {
        if (listener != null) {
            listener.onError("403", StringUtilsLite.getString(R.string.F0));
        }
    }

    public void notifyWeiboSuccess() {
        if (listener != null) {
            listener.onSuccess(StringUtilsLite.getString(R.string.G0), ShareChannel.WEIBO);
        }
    }

    /**
     * Sends raw emoji bytes to a WeChat chat, always with the bundled default drawable as
     * thumbnail; title and description are copied without the length limits that fillMessage
     * applies.
     */
    public void shareEmoji(String url, String title, String description, byte[] data) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, false);
        wxapi.registerApp(WECHAT_APP_ID);
        ShareListener listener = ShareListenerAgent.getListener();
        boolean wxInstalled = wxapi.isWXAppInstalled();
        if (!wxInstalled) {
            // 未安装微信客户端
            if (listener != null) {
                listener.onError("401", context.getString(R.string.I0));
            }
        } else {
            WXEmojiObject emoji = new WXEmojiObject();
            emoji.setEmojiData(data);
            WXMediaMessage msg = new WXMediaMessage(emoji);
            msg.title = title;
            msg.description = description;

            Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.H0);
            msg.thumbData = ShareUtil.bitmapToThumbBytes(defaultBitmap, 32);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxapi.sendReq(req);
        }
    }

    /**
     * Routes an already resolved bitmap, possibly null, to the channel method. The WeChat branches
     * ignore the listener parameter. Weibo requires the recorded context to be an Activity and
     * otherwise reports 601. QQ and Qzone are rejected with 602, since share routes them
     * elsewhere. WEIBO_STORY and HJ match no branch, so nothing happens.
     */
    public void shareToChannel(
            String url,
            String title,
            String description,
            String userName,
            String path,
            int miniprogramType,
            Bitmap bitmap,
            ShareChannel channelType,
            ShareListener listener,
            boolean isGif) {

        if (channelType == ShareChannel.WEIXIN) {
            shareToWeixin(
                    url, title, description, userName, path, miniprogramType, bitmap, isGif
            );
        } else if (channelType == ShareChannel.WEIXIN_CIRCLE) {
            shareToWeixinCircle(url, title, description, bitmap, isGif);
        } else if (channelType == ShareChannel.WEIBO) {
            if (activityContext == null || !(activityContext instanceof Activity)) {
                if (listener != null) {
                    listener.onError("601", context.getString(R.string.u0));
                }
                return;
            }

            shareToWeibo(url, title, description, bitmap, listener);
        } else if (channelType == ShareChannel.QQ || channelType == ShareChannel.QZONE) {
            if (listener != null) {
                listener.onError("602", context.getString(R.string.q0));
            }
            return;
        }
    }

    /**
     * Entry point for all channels. weiboStoryUrl is used only for WEIBO_STORY; userName, path and
     * miniprogramType matter only for WEIXIN. Results can arrive after this method returns, since
     * FileUtil.download and BitmapUtil.loadBitmap deliver through callbacks.
     */
    public void share(final String url,
                      final String title,
                      final String description,
                      final String imageUrl,
                      final String userName,
                      final String path,
                      final int miniprogramType,
                      final ShareChannel channelType,
                      final ShareListener listener,
                      final boolean isGif,
                      String weiboStoryUrl) {

        if (channelType == ShareChannel.QQ) {
            // QQ分享需提供本地路径
            FileUtil.getInstance().download(imageUrl, new FileUtil.DownloadListener() {
                @Override
                public void onDownloaded(String path) {
                    // The downloaded path is used only if it is a local file; otherwise the
                    // original imageUrl is passed on, and buildQQBundle accepts it as a network
                    // URL or rejects it.
                    String finalUrl = ShareUtil.isLocalFile(path) ? path : imageUrl;
                    shareToQQ(url, title, description, finalUrl, listener, isGif);
                }
            });
            return;
        } else if (channelType == ShareChannel.QZONE) {
            // Qzone gets the image URL unchanged; buildQQBundle accepts network URLs and local
            // paths directly.
            shareToQzone(url, title, description, imageUrl, listener, isGif);
            return;
        } else if (channelType == ShareChannel.WEIBO_STORY) {
            shareToWeiboStory(weiboStoryUrl, listener);
            return;
        }

        // A null or empty imageUrl goes through with a null bitmap, which the WeChat paths turn
        // into a default thumbnail or a text message.
        if (TextUtils.isEmpty(imageUrl)) {
            // 没有图片的情况
            shareToChannel(url, title, description, userName, path, miniprogramType, null, channelType, listener, isGif);
            return;
        }

        if (ShareUtil.isNetworkUrl(imageUrl)) {
            BitmapUtil.getInstance().loadBitmap(imageUrl, new BitmapUtil.BitmapListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    shareToChannel(url, title, description, userName, path, miniprogramType, bitmap, channelType, listener, isGif);
                }
            });
        } else if (ShareUtil.isLocalFile(imageUrl)) {// 本地图片
            // Loaded on the calling thread, unlike the callback-based network case.
            Bitmap bitmap = ShareUtil.loadLocalBitmap(imageUrl);
            shareToChannel(url, title, description, userName, path, miniprogramType, bitmap, channelType, listener, isGif);
        } else {
            // Neither a network URL nor a local file, so error 603 is reported with the rejected
            // imageUrl appended to the message.
            String invalidUrlErr = context.getString(R.string.Y);
            if (listener != null) {
                listener.onError("603", invalidUrlErr + " imageUrl = " + imageUrl);
            }
        }
    }

    /**
     * Each constant carries a lowercase key returned by getValue; fromName does not use these
     * keys.
     */
    public enum ShareChannel {
        // 微信好友
        WEIXIN("weixin"),
        // 微信朋友圈
        WEIXIN_CIRCLE("circle"),
        // 新浪微博
        WEIBO("weibo"),
        // QQ好友
        QQ("qq"),
        // QQ空间
        QZONE("qqzone"),
        // 微博故事
        WEIBO_STORY("weibo_story"),
        HJ("hj");

        private String value;

        ShareChannel(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Matches case-sensitively against the constant names, not the keys. "WEIXIN_CIRCLE"
         * returns WEIXIN_CIRCLE, but "circle" returns null, as do null, empty and unknown strings.
         */
        public static ShareChannel fromName(String channel) {
            if (TextUtils.isEmpty(channel)) {
                return null;
            }
            if (channel.equals(WEIXIN_CIRCLE.name())) {
                return WEIXIN_CIRCLE;
            } else if (channel.equals(WEIXIN.name())) {
                return WEIXIN;
            } else if (channel.equals(WEIBO.name())) {
                return WEIBO;
            } else if (channel.equals(QQ.name())) {
                return QQ;
            } else if (channel.equals(QZONE.name())) {
                return QZONE;
            } else if (channel.equals(WEIBO_STORY.name())) {
                return WEIBO_STORY;
            } else if (channel.equals(HJ.name())) {
                return HJ;
            }
            return null;
        }
    }

    /**
     * Fills a WeChat card: a mini-program object when both userName and path are non-empty,
     * otherwise a webpage object. It then applies the title fallback and length limits.
     */
    private void fillMessage(WXMediaMessage msg, String url, String title,
                             String description, String userName, String path,
                             int type, Bitmap bitmap) {
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(path)) {
            // 小程序

            WXMiniProgramObject obj = new WXMiniProgramObject();
            obj.webpageUrl = url;
            obj.userName = userName;
            obj.path = path;
            // Only 0, 1 and 2 pass through; any other value, such as 3, is stored as 0.
            if (type == 0
                    || type == 2
                    || type == 1) {
                obj.miniprogramType = type;
            } else {
                obj.miniprogramType = 0;
            }
            msg.mediaObject = obj;
            msg.thumbData = ShareUtil.bitmapToBytes(bitmap, 128);
        } else {
            WXWebpageObject obj = new WXWebpageObject();
            obj.webpageUrl = url;
            msg.mediaObject = obj;
            msg.thumbData = ShareUtil.bitmapToThumbBytes(bitmap, 32);
        }
        // An empty title falls back to the description, so title "" with description "Hello"
        // yields the title "Hello".
        if (TextUtils.isEmpty(title)) {
            title = description;
        }
        // Titles over 512 characters keep the first 512, so a 600-character title loses its last
        // 88. Descriptions over 1024 are cut the same way, and null stays null.
        if (!TextUtils.isEmpty(title) && title.length() > 512) {
            title = title.substring(0, 512);
        }
        msg.title = title;
        if (!TextUtils.isEmpty(description) && description.length() > 1024) {
            description = description.substring(0, 1024);
        }
        msg.description = description;
    }

    /**
     * Same title fallback and 512/1024 truncation as fillMessage, but always a webpage object and
     * without thumbData, which the caller sets.
     */
    private void fillWebpageMessage(WXMediaMessage msg, String url, String title,
                                    String description) {
        WXWebpageObject obj = new WXWebpageObject();
        obj.webpageUrl = url;
        msg.mediaObject = obj;
        if (TextUtils.isEmpty(title)) {
            title = description;
        }
        if (!TextUtils.isEmpty(title) && title.length() > 512) {
            title = title.substring(0, 512);
        }
        msg.title = title;
        if (!TextUtils.isEmpty(description)
                && description.length() > 1024) {
            description = description.substring(0, 1024);
        }
        msg.description = description;
    }

    /**
     * Returns the parameters for Tencent's share calls. It returns null when the image is
     * unusable, showing a toast first if a context is recorded. A missing title is replaced by the
     * same string resource used for appName.
     */
    private Bundle buildQQBundle(String url, String title, String desc, String imageUrl, boolean isZone, boolean isGif) {
        Bundle params = new Bundle();
        String qTitle = TextUtils.isEmpty(title) ? context.getResources().getString(R.string.P) : title;
        if (isZone) {
            params.putInt("req_type", 1);
            params.putString("title", qTitle);
            params.putString("summary", desc);
            if (!TextUtils.isEmpty(url)) {
                params.putString("targetUrl", url);
            } else {
                // The Qzone bundle always gets a target URL, falling back to Config.HOST_URL when
                // none is given.
                params.putString("targetUrl", Config.HOST_URL);
            }
            ArrayList<String> imageList = new ArrayList<String>();
            if (!TextUtils.isEmpty(imageUrl)) {
                imageList.add(imageUrl);

                // Network URLs and local files both go into the same imageUrl list; these checks
                // only decide whether the image is accepted or rejected.
                if (ShareUtil.isNetworkUrl(imageUrl)) {// 网络图片
                    params.putStringArrayList("imageUrl", imageList);
                } else if (ShareUtil.isLocalFile(imageUrl)) {// 本地图片
                    params.putStringArrayList("imageUrl", imageList);
                } else {
                    // sdk无法处理的图片地址形式异常
                    String tip = context.getString(R.string.Y);
                    if (activityContext != null) {
                        Toast.makeText(activityContext, tip + " path = " + imageUrl, Toast.LENGTH_LONG).show();
                    }
                    return null;
                }
            } else {
                // qq空间需要带有图片
                if (activityContext != null) {
                    Toast.makeText(activityContext, StringUtilsLite.getString(R.string.r0), Toast.LENGTH_LONG).show();
                }
                return null;
            }
            params.putString("appName", context.getResources().getString(R.string.P));
        } else {
            params.putString("title", qTitle);
            if (!TextUtils.isEmpty(url)) {
                params.putString("targetUrl", url);
            }
            if (!TextUtils.isEmpty(desc)) {
                params.putString("summary", desc);
            }
            // GIFs set req_type 5 and others 1; a local image without a target URL later forces 5,
            // overriding 1.
            if (isGif) {
                params.putInt("req_type", 5);
            } else {
                params.putInt("req_type", 1);
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                if (ShareUtil.isNetworkUrl(imageUrl)) {// 网络图片
                    params.putString("imageUrl", imageUrl);
                    // Without a target URL, the network image itself becomes the link target.
                    if (TextUtils.isEmpty(url)) {
                        params.putString("targetUrl", imageUrl);

                    }

                } else if (ShareUtil.isLocalFile(imageUrl)) {// 本地图片
                    params.putString("imageLocalUrl", imageUrl);
                    if (TextUtils.isEmpty(url)) {
                        params.putInt("req_type", 5);
                    }
                } else {
                    // sdk无法处理的图片地址形式异常
                    String tip = context.getString(R.string.Y);
                    if (activityContext != null) {
                        Toast.makeText(activityContext, tip + " path = " + imageUrl, Toast.LENGTH_LONG).show();
                    }
                    return null;
                }
            }
            params.putString("appName", context.getResources().getString(R.string.P));
        }
        return params;
    }

    /**
     * Adapts Tencent's IUiListener callbacks to ShareListener and tags successes with the channel
     * chosen at creation. The listener is held weakly, so once it has been collected, each
     * callback is silently dropped.
     */
    public static class QQShareListener implements IUiListener {
        WeakReference<ShareListener> listenerRef;
        ShareChannel channel;

        QQShareListener(ShareListener listener, ShareChannel channel) {
            this.listenerRef = new WeakReference<>(listener);
            this.channel = channel;
        }

        @Override
        public void onComplete(Object obj) {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onSuccess(obj, channel);
            }
        }

        @Override
        public void onError(UiError e) {
            if (listenerRef != null && listenerRef.get() != null) {
                // The numeric UiError code is turned into a string to match the string codes used
                // elsewhere; for example, 650 becomes "650".
                listenerRef.get().onError(String.valueOf(e.errorCode), e.errorMessage);
            }
        }

        @Override
        public void onCancel() {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onCancel();
            }
        }

        /**
         * SDK warnings are ignored and reach no listener.
         */
        @Override
        public void onWarning(int code) {

        }
    }
}
