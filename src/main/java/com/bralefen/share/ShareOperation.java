/*
 * Runs one share action from start to result: it checks that the target app is installed,
 * optionally waits for a screenshot, optionally fetches share content from the server, then either
 * copies the link to the clipboard or opens the share screen through ARouter. Just before handing
 * off, the instance registers itself with ShareListenerAgent. The result then arrives through
 * onSuccess, onCancel or onError, which report statistics, post a ShareResaultEventBusModel on the
 * default bus, forward to the two optional listeners and clear the agent. The ShareInfo given to
 * setShareInfo is changed in place along the way (url, imageUrl, desc, serverContent, channel),
 * and doCopy and afterCapture need it to be set first.
 */
package com.bralefen.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rallavel.lib.asocial.R;
import com.rallavel.lib.asocial.constant.ShareListenerAgent;
import com.rallavel.lib.asocial.share.ShareListener;
import com.rallavel.lib.asocial.share.ShareManager;
import com.rallavel.lib.asocial.utils.ShareUtil;
import com.bralefen.dispatch.ShareResaultEventBusModel;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.WorldRedPacketPreference;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.MD5Util;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;

public class ShareOperation implements ShareListener {

    /**
     * Values for shareType; share and shareNew test only for TYPE_COPY, so every other value takes
     * the share-screen path.
     */
    public static final int TYPE_SOCIAL = 0;
    public static final int TYPE_COPY = 1;
    public static final int TYPE_FORWARD = 2;

    private ShareInfo shareInfo;
    /**
     * Saved by doSocialShare so that afterCapture, which runs later, knows whether to fetch server
     * content before sharing.
     */
    private boolean requestContent = false;
    private boolean capture = false;


    private ShareListener mSharelistener ;
    private H5ShareStatus mH5ShareStatus ;

    private ShareCaptureListener captureListener;

    private int shareType = TYPE_SOCIAL;

    /**
     * When false, share and shareNew return at once, so no listener is registered and nothing is
     * shared or copied.
     */
    private boolean shouldShare = true;


    /**
     * When doSocialShare is asked to capture, it calls startCapture and stops there; the
     * implementer must call afterCapture with the image path to continue the flow.
     */
    public interface ShareCaptureListener{
        void startCapture() ;
    }

    public interface H5ShareStatus {
        void onSuccess(Object app, ShareManager.ShareChannel shareTo);

        void onCancel();

        void onError(String errorCode, String errorInfo);
    }


    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setShareListener(ShareListener mSharelistener) {
        this.mSharelistener = mSharelistener;
    }

    public void setShareStatusListener(H5ShareStatus listener) {
        mH5ShareStatus = listener;
    }

    public void setCaptureListener(ShareCaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    public void shouldShare(boolean shouldShare) {
        this.shouldShare = shouldShare ;
    }

    /**
     * Only the "qq", "qqzone", "weibo", "weixin" and "circle" channel values get an install check;
     * any other value goes straight on. For example, channel "circle" with com.tencent.mm absent
     * calls onError("401", ...) and nothing is shared. A null shareInfo, channel or channel value
     * ends in onError("1000", ...).
     */
    public void doSocialShare(Context context, boolean needRequestContent, boolean needCapture) {
        if (shareInfo != null && shareInfo.channel != null && shareInfo.channel.getValue() != null) {
            if ((shareInfo.channel.getValue().equals("qq") || shareInfo.channel.getValue().equals("qqzone"))
                    && !ShareUtil.isQQInstalled(context)) {
                onError("1001", StringUtilsLite.getStringRes(R.string.p0));
            } else if (shareInfo.channel.getValue().equals("weibo")
                    && !Utils.isAppInstalled("com.sina.weibo")) {
                onError("1001", StringUtilsLite.getStringRes(R.string.t0));
            } else if ((shareInfo.channel.getValue().equals("weixin") || shareInfo.channel.getValue().equals("circle"))
                    && !Utils.isAppInstalled("com.tencent.mm")) {
                onError("401", StringUtilsLite.getStringRes(R.string.Z));
            } else {
                shareType = TYPE_SOCIAL;
                requestContent = needRequestContent;
                capture = needCapture;
                // If capture is requested but no captureListener is set, the capture step is
                // skipped and the flow goes straight to fetching or sharing.
                if (needCapture && captureListener != null) {
                    captureListener.startCapture();
                } else {
                    if (needRequestContent) {
                        requestShareContent(context);
                    } else {
                        share(context);
                    }
                }

            }
        } else {
            onError("1000", StringUtilsLite.getStringRes(R.string.o0));
        }
    }

    /**
     * Skips the install checks, forces the channel to WEIXIN_CIRCLE and always fetches server
     * content; shareInfo must already be set or this throws.
     */
    public void doCopy(Context context) {
        shareType = TYPE_COPY;
        shareInfo.channel = ShareManager.ShareChannel.WEIXIN_CIRCLE;
        requestShareContent(context);
    }

    /**
     * A missing file keeps the previous imageUrl and the share still goes ahead; the branch below
     * reuses the needRequestContent flag from the last doSocialShare call.
     */
    public void afterCapture(Context context, String path) {
        if (ShareUtil.isFileExists(path)) {
            shareInfo.imageUrl = path;
        } else {
            LivingLog.log("wzt-hj", "截屏文件不存在：" + path);
        }
        if (requestContent) {
            requestShareContent(context);
        } else {
            share(context);
        }
    }

    /**
     * Statistics, the server notice and the bus event happen only when shareInfo and its channel
     * are set; in that case shareTo is replaced by shareInfo.channel, so both listeners receive
     * the channel this operation used and not the one passed in, and they receive 0 as app.
     */
    @Override
    public void onSuccess(Object app, ShareManager.ShareChannel shareTo) {
        if (shareInfo != null && shareInfo.channel != null) {
            ShareStatisticHelper.reportShare(shareInfo);
            if (shareInfo.world_ts) {
                WorldRedPacketPreference.setShared(UserUtilsLite.getUid(), System.currentTimeMillis(), 1);
            }
            String shareContent = "";
            if (!TextUtils.isEmpty(shareInfo.serverContent)) {
                // This is the same MD5 that share appends as "&copy=" to the URL, so both values
                // identify the same content.
                shareContent = MD5Util.md5(shareInfo.serverContent);
            }

            EventAgentWrapper.onShareSuccess(AppEnvLite.getContext(),
                    shareInfo.channel.getValue(),
                    shareInfo.releateId,
                    shareInfo.from,
                    shareContent,
                    shareInfo.page,
                    shareInfo.resourceType,
                    shareInfo.roomId,
                    shareInfo.origin_author
            );

            // The request has no listener, so its result is ignored; releateId is sent as
            // "liveid".
            HttpRequest request = new ModelRequest<>(0, HttpConstant.Proom.shareSuccessUrl, null);
            request.addGetParameter("liveid", shareInfo.releateId);
            HttpClient.addRequest(request);
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_room_share", "prid", shareInfo.proomId);
            ShareResaultEventBusModel event = new ShareResaultEventBusModel();
            event.errorCode = 0;
            event.errorMsg = StringUtilsLite.getStringRes(R.string.s0);
            event.shareTo  = ShareResaultEventBusModel.covertShareTo(shareInfo.channel);
            EventBusManager.getInstance().getDefaultBus().post(event);
            shareTo = shareInfo.channel;
        }
        // ts_id为空或世界分享时不提示分享成功
        if (AppEnvLite.getContext() != null && shareInfo != null
                && !TextUtils.isEmpty(shareInfo.ts_id) && !shareInfo.world_ts) {
            ToastUtils.showShortToast(AppEnvLite.getContext(), StringUtilsLite.getStringRes(R.string.b0));
        }
        if (mSharelistener != null) {
            // The success toast above is skipped for an empty ts_id or a world share, but the
            // listeners below are called either way.
            mSharelistener.onSuccess(0, shareTo);
        }
        if (mH5ShareStatus != null) {
            mH5ShareStatus.onSuccess(0, shareTo);
        }
        //分享成功也需要清除当前的listener
        ShareListenerAgent.setListener(null);
    }

    /**
     * Unlike success and error, a cancel posts no bus event; the cancel statistic needs a
     * non-empty releateId.
     */
    @Override
    public void onCancel() {
        if (shareInfo != null && shareInfo.channel != null
                && !TextUtils.isEmpty(shareInfo.releateId)) {
            EventAgentWrapper.onShareCancel(AppEnvLite.getContext(),
                    shareInfo.channel.getValue(),
                    shareInfo.releateId,
                    shareInfo.from);
        }
        if (mSharelistener != null) {
            mSharelistener.onCancel();
        }
        if (mH5ShareStatus != null) {
            mH5ShareStatus.onCancel();
        }
        //取消也需要清除当前的listener
        ShareListenerAgent.setListener(null);
    }

    /**
     * Also called directly by doSocialShare's checks before anything is registered; it still
     * clears the agent then. The bus event carries errorCode 1, and the toast is shown for every
     * code except "650".
     */
    @Override
    public void onError(String errCode, String errInfo) {
        if (shareInfo != null && shareInfo.channel != null && !TextUtils.isEmpty(shareInfo.releateId)) {
            EventAgentWrapper.onShareFailed(AppEnvLite.getContext(),
                    shareInfo.channel.getValue(),
                    shareInfo.releateId,
                    shareInfo.from,
                    errCode);
            ShareResaultEventBusModel event = new ShareResaultEventBusModel();
            event.errorCode = 1;
            event.errorMsg = StringUtilsLite.getStringRes(R.string.a0);
            event.shareTo  = ShareResaultEventBusModel.covertShareTo(shareInfo.channel);
            EventBusManager.getInstance().getDefaultBus().post(event);
        }
        if (AppEnvLite.getContext() != null) {
            if ("650".equals(errCode)) {
                //禁止提示
            } else {
                ToastUtils.showShortToast(AppEnvLite.getContext(), errInfo);
            }
        }
        if (mSharelistener != null) {
            mSharelistener.onError(errCode, errInfo);
        }
        if (mH5ShareStatus != null) {
            mH5ShareStatus.onError(errCode, errInfo);
        }
        //失败也需要清除了当前的listener
        ShareListenerAgent.setListener(null);
    }

    /**
     * Drops the capture callback and unregisters from the agent; the other listeners stay set.
     */
    public void onDestroy() {
        captureListener = null;
        ShareListenerAgent.setListener(null);
    }


    /**
     * Fetches server content by relateid. On success the response replaces the local fields and
     * shareNew runs, which adds no URL parameters; on any failure the local info is used and share
     * runs with its tracking parameters.
     */
    private void requestShareContent(final Context context) {
        ModelRequestListener listener = new ModelRequestListener<ShareResponseBean>() {

            @Override
            public void onResponse(ShareResponseBean baseInfo) {
                // A null body or a non-zero errno falls back to the local share info.
                if (baseInfo != null && baseInfo.errno == 0) {
                    copyShareInfoNew(baseInfo);
                    shareNew(context);
                } else {
                    shareInfo.desc = ShareContentBuilder.buildDesc("", shareInfo);
                    shareInfo.serverContent = "";
                    share(context);
                }
            }

            @Override
            public void onAsyncResponse(ShareResponseBean baseInfo) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, ShareResponseBean errorInfo) {
                // Falls back to the local share info. Clearing serverContent stops share from
                // appending a "&copy=" hash.
                shareInfo.desc = ShareContentBuilder.buildDesc("", shareInfo);
                shareInfo.serverContent = "";
                share(context);
            }
        };

        HttpRequest request = new ModelRequest<>(0, HttpConstant.Proom.shareRoomUrl, listener);
        request.addGetParameter("relateid", shareInfo.releateId);
        HttpClient.addRequest(request);
    }

    /**
     * Adds tracking parameters to shareInfo.url before handing off. A url "P" with no "?" becomes
     * "P?uid=R&platform=android&reference=C&qd=C&userid=U&from=F&time=T" with time in seconds; a
     * url that already has "?" gets the same parameters joined with "&". An empty url is left as
     * it is.
     */
    private void share(Context context) {
        if(!shouldShare){
            return ;
        }
        if (context == null) {
            return;
        }
        String url = shareInfo.url;

        String channel = "";
        if (shareInfo.channel != null) {
            channel = shareInfo.channel2Towhere();
        }
        String prefix = "?uid=" + shareInfo.releateId + "&platform=android&reference=" + channel + "&qd=" + channel + "&userid=" + UserUtilsLite.getUid() + "&from=" + shareInfo.from + "&time=" + System.currentTimeMillis() / 1000;
        if (!TextUtils.isEmpty(url)) {
            if (url.indexOf("?") == -1) {
                shareInfo.url = shareInfo.url + prefix;
            } else {
                // The "qd" test matches the text anywhere in the url. Because the url is changed
                // in place, a second call on the same ShareInfo finds "qd" and does not add the
                // parameters again.
                if (!url.contains("qd")) {
                    shareInfo.url = shareInfo.url + "&platform=android&reference=" + channel + "&qd=" + channel + "&userid=" + UserUtilsLite.getUid() + "&from=" + shareInfo.from + "&time=" + System.currentTimeMillis() / 1000;
                }
            }
        }

        // Runs only when server content survived; both fallback paths clear it, so they never
        // append "&copy=".
        if (!TextUtils.isEmpty(shareInfo.serverContent) && !TextUtils.isEmpty(shareInfo.url)) {
            try {
                shareInfo.url = shareInfo.url
                        + "&copy="
                        + MD5Util.md5(shareInfo.serverContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LivingLog.log("wzt-share", "serverContent:" + shareInfo.serverContent);
        LivingLog.log("wzt-share", "url:" + shareInfo.url);

        // Registered before the copy or navigation so that the agent holds this instance while the
        // share is in progress; the result callbacks clear it again.
        ShareListenerAgent.setListener(this);
        if (shareType == TYPE_COPY) {
            copy();
        } else {
            // For every channel except WEIBO, the image becomes a thumbnail URL when from is 0, 1,
            // 2, 7 or 9.
            if (shareInfo.channel != ShareManager.ShareChannel.WEIBO
                    && (shareInfo.from == 7
                    || shareInfo.from == 0
                    || shareInfo.from == 1
                    || shareInfo.from == 2
                    || shareInfo.from == 9)) {
                shareInfo.imageUrl = StringUtilsLite.toThumbUrl(shareInfo.imageUrl);
            }
            // The whole ShareInfo, with the changes above, goes to the share screen as the
            // Parcelable extra "share_info_extra".
            ARouter.getInstance().build("/activity/share_function").withParcelable("share_info_extra",shareInfo).navigation(context);
        }
    }

    /**
     * Merges a ShareContentBean into shareInfo. A "{title}" placeholder title is blanked when
     * shareInfo has no content; then the server title, or else the existing title, is passed
     * through buildTitle. Image and url are replaced only when ShareUtil accepts them as URLs, and
     * the appid and path fields only when they are non-empty.
     */
    private void copyShareInfo(ShareContentBean bean) {
        if (bean == null) {
            return;
        }
        String content;
        if (shareInfo != null) {
            LivingLog.log("wzt-share", "res-content: " + bean);
            content = bean.content;
            if ("{title}".equals(bean.title) && TextUtils.isEmpty(shareInfo.content)) {
                bean.title = "";
            }
            if (!TextUtils.isEmpty(bean.title)) {
                shareInfo.title = ShareContentBuilder.buildTitle(bean.title, shareInfo);
            } else if (!TextUtils.isEmpty(shareInfo.title)) {
                shareInfo.title = ShareContentBuilder.buildTitle(shareInfo.title, shareInfo);
            }
            shareInfo.serverContent = content;
            if (ShareUtil.isValidUrl(bean.image)) {
                shareInfo.imageUrl = bean.image;
            }
            if (ShareUtil.isValidUrl(bean.url)) {
                shareInfo.url = bean.url;
            }
            if (!TextUtils.isEmpty(bean.appid)) {
                shareInfo.wxUname = bean.appid;
            }
            if (!TextUtils.isEmpty(bean.path)) {
                shareInfo.wxPath = bean.path;
            }
            shareInfo.wxType = bean.wxType;
        } else {
            shareInfo.serverContent = "";
            content = "";
        }
        // 内容为{title}占位且分享信息无内容时不使用服务端内容
        String desc = !"{title}".equals(content) || !TextUtils.isEmpty(shareInfo.content) ? content : "";
        shareInfo.desc = ShareContentBuilder.buildDesc(desc, shareInfo);
    }

    /**
     * Overwrites these five fields with whatever the response holds, empty values included, and
     * leaves serverContent as it was, so the hash in onSuccess comes from the earlier value.
     */
    private void copyShareInfoNew(ShareResponseBean response){
        shareInfo.title = response.getTitle();
        shareInfo.desc = response.getContent();
        shareInfo.imageUrl = response.getImage();
        shareInfo.url = response.getUrl();
        shareInfo.proomId = response.getPrid();
    }
    /**
     * Same guards and copy/navigation split as share, but without URL parameters, the "&copy="
     * hash or thumbnail conversion, because the server URL is used as returned.
     */
    private void shareNew(final Context context) {
        if(!shouldShare){
            return ;
        }
        if (context == null) {
            return;
        }

        ShareListenerAgent.setListener(this);
        if (shareType == TYPE_COPY) {
            copy();
            return;
        }
        ARouter.getInstance().build("/activity/share_function").withParcelable("share_info_extra",shareInfo).navigation(context);
    }

    /**
     * 拷贝分享链接
     */
    private void copy() {
        if (AppEnvLite.getContext() == null) {
            LivingLog.log("wzt-hj", "copy, but context is null.");
            return;
        }
        // The clip label is the title and the text is the url; a null shareInfo or empty url shows
        // a different toast and leaves the clipboard untouched.
        if ((shareInfo != null) && (!TextUtils.isEmpty(shareInfo.url))) {
            ClipboardManager myClipboard = (ClipboardManager) AppEnvLite.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText(shareInfo.title, shareInfo.url);
            myClipboard.setPrimaryClip(myClip);
            ToastUtils.showShortToastRes(AppEnvLite.getContext(), R.string.a);

        } else {
            ToastUtils.showShortToastRes(AppEnvLite.getContext(), R.string.b);
        }
    }
}
