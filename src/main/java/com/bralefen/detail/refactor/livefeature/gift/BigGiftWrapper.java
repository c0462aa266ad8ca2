/*
 * Queues big-gift chat messages and plays them one at a time. Each gift is shown in one of three
 * ways: through a load by the PNG controller, through an effect or render started on the wrapper
 * listener, or as a static image in the big gift view. Two linked lists hold pending work, and
 * whenever a played item finishes, the head of fullScreenQueue is served before giftQueue. The
 * animating flag lets only one gift run at a time; finish callbacks post MSG_PLAY_NEXT to the weak
 * handler, which clears the flag and pulls the next gift. A 90-second MSG_TIMEOUT, re-armed
 * whenever playback starts, forces the queue to advance when no finish callback arrives.
 */
package com.bralefen.detail.refactor.livefeature.gift;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftPropertyAndroid;
import com.bralefen.bean.comment.GiftPropertyBean;
import com.bralefen.bean.comment.GiftPropertyEffect;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.tuya.TuyaDataManager;
import com.bralefen.detail.gift.model.tuya.render.TuyaRenderInfo;
import com.bralefen.detail.gift.model.tuya.render.TuyaRenderScriptBean;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomGiftListener;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.gift.view.GiftBroadcastView;
import com.bralefen.live.config.HardwareSupport;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.proom.effect.manager.BigGiftBean;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.video_render.IGiftInfo;
import com.bralefen.video_render.IGiftShowListener;
import com.bralefen.views.VoteSurface;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements the effect, view, vote-surface and PNG-controller callback interfaces, so events from
 * all of those sources feed back into the same queue-advance path.
 */
public class BigGiftWrapper implements EffectAnimCallback, WeakHandler.IHandler, BigGiftView.LoadNextBigGiftListener, VoteSurface.playFullParticleAnimCallBack, PngGiftController.PngGiftListener {

    private BigGiftView bigGiftView;

    private AnimCaptureCallback captureCallback;

    private ProomGiftListener mLoadNextListener;

    /**
     * Handling this message clears any pending timeout and runs onAnimFinished. Sending it is how
     * every completion path moves the queue on.
     */
    private static final int MSG_PLAY_NEXT = 505;

    /**
     * The head is peeked and polled only when canAnim accepts it, so a gift that cannot start yet
     * stays at the head. Items with largev 1 are kept grouped ahead of the others.
     */
    private LinkedList<ChatGift> giftQueue;

    /**
     * While a particle plays, its gift remains the head of this queue; finishFullParticle removes
     * it once the particle ends.
     */
    private LinkedList<ChatGift> fullScreenQueue;

    /**
     * Dispatches to handleMessage on this instance through the IHandler interface.
     */
    private WeakHandler mHandler;

    /**
     * Set by canAnim and canAnimateBean when a gift starts. Cleared by onAnimFinished and
     * clearAnimState. While it is true, no other gift starts.
     */
    public AtomicBoolean animating = new AtomicBoolean(false);

    private VoteSurface voteSurface;

    private BigGiftWrapperListener listener;

    private boolean paused = false;

    private boolean reserved = false;

    //最近一个数据
    private ChatGift currentGift;

    /**
     * Written by parseTitle. Read by the log lines and by the static image shown in
     * playStaticFallback.
     */
    private String giftId;

    //是否支持萌颜特效
    private boolean faceUEnabled;

    /**
     * When false, onAnimFinished and finishFullParticle do not start the next giftQueue item.
     * enqueueGift does not check it and still calls canAnim.
     */
    private AtomicBoolean animEnabled = new AtomicBoolean();

    private static final int MSG_TIMEOUT = 606;

    /**
     * 90 × 1000 = 90,000 ms; the timeout fires this long after the latest resetTimeout call.
     */
    private static final int DELAY_MS = 90 * 1000;

    public static final String TAG = "BigGiftWrapper";

    //大礼物播放渐变色默认
    private int[] gradientColors = new int[]{Color.parseColor("#ff55c1"), Color.parseColor("#00b1ef")};

    //异步加载礼物时，标记是否等待显示
    private boolean showPending = false;

    /**
     * Attached to the wrapper listener by setListener. Its success and error callbacks clear
     * showPending, and each ends by advancing the queue or by falling back to the static image.
     */
    private IGiftShowListener showListener = new IGiftShowListener() {

        @Override
        public void onShowSuccessed() {
            showPending = false;
            // A successful show counts as completion of the current gift, and the queue advances
            // right away.
            mHandler.sendEmptyMessage(MSG_PLAY_NEXT);
        }

        @Override
        public void onShowGiftError(IGiftInfo bean) {
            showPending = false;
            GiftUtil.reportCurrentRenderFailure(41);
            // With no bean there is no gift to fall back to, so the queue advances immediately.
            if (bean == null) {
                onLoadNext();
                HLog.write2File(TAG, "surface gift anim download failed, bean=" + bean);
            } else {
                // The cast requires the failing bean to be a RenderGiftInfo.
                ChatGift lastGift = ((RenderGiftInfo) bean).getChatGift();
                if (lastGift != null && lastGift.mGiftBean != null) {
                    HLog.write2File(TAG, "surface gift anim show failed, giftId:" + lastGift.mGiftBean.giftid
                            + ", title:" + lastGift.mGiftBean.giftname);
                    // prepareGift recomputes title, animPic and amount from the failed gift, so
                    // the fallback image belongs to that gift. After that, the gift's cached
                    // effect directory is deleted.
                    prepareGift(lastGift);
                    playStaticFallback();
                    clearFaceEffectFile(lastGift.mGiftBean);
                } else {
                    onLoadNext();
                    HLog.write2File(TAG, "surface gift anim show failed, bean=" + lastGift);
                }
            }
        }

        @Override
        public void onShowStart() {
            // Rebuilds the title and sends the custom-gift notification once rendering actually
            // begins.
            if (currentGift != null) {
                refreshGiftInfo(currentGift);
            }
        }

        @Override
        public void onGiftBestTime() {
            LivingLog.log("wzt-gift", "big gift onGiftBestTime");
            if (captureCallback != null) {
                captureCallback.onCapture();
            }
        }

        @Override
        public void onDownloadFailed(IGiftInfo bean) {
            GiftUtil.reportCurrentRenderFailure(40);
            if (bean == null) {
                onLoadNext();
                HLog.write2File(TAG, "surface gift anim download failed, bean=" + bean);
            } else {
                ChatGift lastGift = ((RenderGiftInfo) bean).getChatGift();
                if (lastGift != null && lastGift.mGiftBean != null) {
                    HLog.write2File(TAG, "surface gift anim download failed, giftId:" + lastGift.mGiftBean.giftid
                            + ", title:" + lastGift.mGiftBean.giftname);
                    prepareGift(lastGift);
                    playStaticFallback();
                } else {
                    onLoadNext();
                    HLog.write2File(TAG, "surface gift anim download failed, bean=" + lastGift);
                }
            }
        }

        /**
         * 删除礼物特效的本地缓存目录
         */
        private void clearFaceEffectFile(GiftBean giftBean) {
            // Each link of the property chain must be non-null. The directory to delete is the app
            // directory plus "faceeff/" plus effect.ver; for example, ver "abc" removes
            // "<appDir>faceeff/abc". The deletion runs on the IO worker.
            if (giftBean != null && giftBean.relativeInfo != null
                    && giftBean.relativeInfo.property != null
                    && giftBean.relativeInfo.property.property_android != null
                    && giftBean.relativeInfo.property.property_android.effect != null) {
                String deleteDirectory = giftBean.relativeInfo.property.property_android.effect.ver;
                if (!TextUtils.isEmpty(deleteDirectory)) {
                    JobWorker.submit_IO(new JobWorker.Task<Object>() {
                        @Override
                        public Object doInBackground() {
                            String effectDir = GlobalFunctionsLite.getAppDirectory(BaseApplication.getContext()) + "faceeff" + File.separator;
                            FileUtilsLite.deleteDirectory(effectDir + deleteDirectory);
                            return null;
                        }
                    });
                }
            }
        }
    };

    /**
     * Any of the views may be null. The wrapper registers itself as the view's load-next listener
     * and as the vote surface's full-screen callback, and animation starts enabled.
     */
    public BigGiftWrapper(BigGiftView bigGiftView, GiftBroadcastView giftBroadcastView, VoteSurface voteSurface) {
        giftQueue = new LinkedList<ChatGift>();
        fullScreenQueue = new LinkedList<ChatGift>();
        this.bigGiftView = bigGiftView;
        this.voteSurface = voteSurface;
        mHandler = new WeakHandler(this);
        // The field is declared at the end of the class. Every later method assumes it was created
        // here.
        pngGiftController = new PngGiftController(this);
        if (this.bigGiftView != null) {
            this.bigGiftView.setLoadNextListener(this);
        }
        if (this.voteSurface != null) {
            this.voteSurface.setonFullScreenAnimListener(this);
        }
        animEnabled.set(true);
    }

    /**
     * 判断是否能播放礼物
     */
    private boolean canAnim(ChatGift bean) {
        // Returns false while a gift is animating. Callers then leave the gift at the head of the
        // queue.
        if (animating.get()) {
            if (bean != null && bean.mGiftBean != null && bean.mAuthorBean != null) {
                HLog.write2File(TAG, "bigGift, canAnim: false"
                        + ", giftId:" + bean.mGiftBean.giftid
                        + ", giftName:" + bean.mGiftBean.giftname
                        + ", senderId:" + bean.mAuthorBean.getUid());
            }
            return false;
        }
        // The flag is set before any loading starts, so a call that re-enters during setup sees
        // the wrapper as busy.
        if (bean != null && bean.mGiftBean != null && bean.mAuthorBean != null) {
            //开始动画
            animating.set(true);
            GiftBean giftBean = bean.mGiftBean;
            // When the gift has no property of its own, it falls back to the one held in
            // relativeInfo.
            if (giftBean.property == null && giftBean.relativeInfo != null && giftBean.relativeInfo.property != null) {
                giftBean.property = giftBean.relativeInfo.property;
            }
            if (bigGiftView != null) {
                bigGiftView.clearController();
            }
            // The PNG path is tried only when a listener is attached. If loadGift reports that it
            // is loading, showPending marks the wait, and the timeout is armed until
            // onShowSuccessIfPending or showListener resolves it.
            if (listener != null) {
                currentGift = bean;
                GiftUtil.fillEventInfo(bean);
                boolean isLoadingGift = pngGiftController.loadGift(bean);

                if (isLoadingGift) {
                    showPending = true;
                    resetTimeout();
                    return true;
                }
            }
            // prepareGift must run first because doLocalEffect and playStaticFallback read the
            // title, animPic and amount it sets. doLocalEffect always returns true, so the caller
            // polls the gift.
            prepareGift(bean);
            return doLocalEffect(bean);
        } else {
            //没有礼物动画，直接返回true继续动画队列
            HLog.write2File(TAG, "bigGift, canAnim, chatBean.giftInfo or chatBean.sender  is null:");
            // An incomplete gift returns true without setting animating, so the caller polls it
            // and drops it.
            return true;
        }
    }

    /**
     * Variant of canAnim for a BigGiftBean. animating is set only when the PNG controller accepts
     * the load. A valid bean with no listener, or one the controller refuses, returns false. A
     * null bean or null property returns true.
     */
    public boolean canAnimateBean(BigGiftBean bigGiftBean) {
        if (animating.get()) {
            if (bigGiftBean != null && bigGiftBean.property != null) {
                HLog.write2File(TAG, "bigGift, canAnim: false");
            }
            return false;
        }
        if (bigGiftBean != null && bigGiftBean.property != null) {
            if (listener != null) {
                boolean isLoadingGift = pngGiftController.loadBigGift(bigGiftBean);
                if (isLoadingGift) {
                    //开始动画
                    animating.set(true);
                    if (bigGiftView != null) {
                        bigGiftView.clearController();
                    }
                    return true;
                }
            }
            return false;
        } else {
            //没有礼物动画，直接返回true继续动画队列
            HLog.write2File(TAG, "bigGift, canAnim, chatBean.giftInfo or chatBean.sender  is null:");
            return true;
        }
    }

    /**
     * 礼物执行本地特效动画，未播放特效时播放静态图
     */
    private boolean doLocalEffect(ChatGift bean) {
        // Becomes true once an effect or render has been handed to the listener. If it stays
        // false, the static image is shown at the end.
        boolean faceUtoMe = false;
        // Local effects apply only when the receiver's uid equals the current user's uid.
        boolean toMe = bean != null && bean.mReceiver != null && bean.mReceiver.getUid() != null && bean.mReceiver.getUid().equals(UserUtilsLite.getUid());
        // bean and mGiftBean are dereferenced without checks. canAnim only calls this after
        // confirming both are non-null.
        LivingLog.log("wzt-u", "doLocalEffect, toMe:" + toMe + ", relativeInfo:" + bean.mGiftBean.relativeInfo);
        GiftRelativeInfo relativeInfo = bean.mGiftBean.relativeInfo;
        AuchorBean senderBean = bean.mAuthorBean;
        String senderId = senderBean != null ? senderBean.uid : "";
        // giftId and title here come from the prepareGift call that canAnim made just before this
        // one.
        HLog.write2File(TAG, "faceU, doLocalEffect, giftId:" + giftId
                + ", title:" + title
                + ", useFaceU:" + HardwareSupport.isHardwareEnabled()
                + ", senderId:" + senderId);
        if (HardwareSupport.isHardwareEnabled()) {
            // Every condition must hold: listener present and renderable, gift addressed to the
            // current user, and the Android property chain non-null. Otherwise control drops to
            // the static fallback.
            if (listener != null && listener.isRenderable() && toMe && relativeInfo != null && relativeInfo.property != null && relativeInfo.property.property_android != null) {
                GiftPropertyAndroid property_android = relativeInfo.property.property_android;
                if (property_android.isTuyaGift()) {
                    //处理涂鸦
                    String pointArray = relativeInfo.pointArray;
                    float displayRatio = relativeInfo.displayRatio;
                    float displayTime = relativeInfo.displayTime;
                    TuyaRenderInfo tuyaRenderInfo = new TuyaRenderInfo();

                    // The point string is parsed into a point list. The script bean carries the
                    // display ratio and display time, plus two begin/end pairs read from
                    // preferences.
                    tuyaRenderInfo.renderPointList = TuyaDataManager.getInstance().parsePointList(pointArray);
                    TuyaRenderScriptBean tuyaRenderScriptBean = new TuyaRenderScriptBean();
                    tuyaRenderScriptBean.displayRatio = displayRatio;
                    tuyaRenderScriptBean.displayTime = displayTime;
                    tuyaRenderScriptBean.displayStartY = PreferenceManager.getPDrawBegin();
                    tuyaRenderScriptBean.displayEndY = PreferenceManager.getPDrawEnd();
                    tuyaRenderScriptBean.displayStartLY = PreferenceManager.getLDrawBegin();
                    tuyaRenderScriptBean.displayEndLY = PreferenceManager.getLDrawEnd();
                    if (tuyaRenderInfo.renderPointList != null) {
                        tuyaRenderScriptBean.doodles = tuyaRenderInfo.renderPointList.pointList;
                    }
                    tuyaRenderInfo.renderScript = tuyaRenderScriptBean;

                    GiftEffectModel model = new GiftEffectModel();
                    model.tuyaRenderInfo = tuyaRenderInfo;

                    HLog.write2File(TAG, "Tuya,doLocalEffect,pointArray:" + pointArray);
                    // The effect starts only when the string is non-empty, parsing produced at
                    // least one point and no other gift is showing; it plays once. In any other
                    // case faceUtoMe stays false and the static image is used.
                    if (!TextUtils.isEmpty(pointArray) && tuyaRenderInfo.renderPointList != null && tuyaRenderInfo.renderPointList.pointList != null && tuyaRenderInfo.renderPointList.pointList.size() > 0) {
                        if (!listener.isGiftShowing()) {
                            listener.startEffect(model, this, captureCallback, 1);
                            resetTimeout();
                            faceUtoMe = true;
                        }
                        HLog.write2File(TAG, "Tuya,doLocalEffect,faceUtoMe:" + faceUtoMe + ",mIsAnimDoing:" + animating);
                    }
                } else if (property_android.isFaceU() || property_android.isInteractive() || property_android.is3DGift()) {
                    // The faceU, interactive and 3D paths all require an effect description.
                    // Without one, the static fallback is used.
                    if (property_android.effect != null) {
                        String faceu_repeat_num = property_android.faceuRepeatNum;
                        GiftEffectModel model = property_android.effect.toEffectModel();
                        //互动礼物参数赋值
                        if (property_android.isInteractive()) {
                            model.interactiveInfo = bean.mGiftBean.interactive_info;
                        }
                        String url = model.url;
                        LivingLog.log("wzt-u", "url:" + url);
                        // If the listener is already showing a gift, nothing starts here and the
                        // static image plays instead.
                        if (!listener.isGiftShowing()) {
                            faceUtoMe = true;
                            HLog.write2File(TAG, "faceU, before doRandomFaceU"
                                    + ", giftId:" + giftId
                                    + ", title:" + title
                                    + ", pic:" + url);
                            GiftUtil.setSessionKey(url);
                            // faceUtoMe is already true at this point. The early return after the
                            // fallback therefore prevents a second fallback at the end of the
                            // method.
                            if (property_android.is3DGift()) {
                                if (!PreferenceManager.is3dGiftSupported()) {
                                    //不支持3D礼物时，播放静态图
                                    playStaticFallback();
                                    return true;
                                }
                                listener.startRenderGift(new RenderGiftInfo(bean), this, captureCallback);
                            } else {
                                // The repeat count defaults to 2. A non-empty faceuRepeatNum is
                                // parsed, so "3" gives 3. An interactive gift with no number gives
                                // 1. A string that fails to parse, such as "x", leaves 2.
                                int repeat = 2;
                                try {
                                    if (!TextUtils.isEmpty(faceu_repeat_num)) {
                                        repeat = Integer.parseInt(faceu_repeat_num);
                                    } else if (property_android.isInteractive()) {
                                        //互动礼物按一次播放
                                        repeat = 1;
                                    }
                                } catch (Exception e) {
                                    //ignore
                                }
                                listener.startEffect(model, this, captureCallback, repeat);
                            }
                            // Arms the 90-second guard in case no effect-end callback ever
                            // arrives.
                            resetTimeout();
                        }
                    }
                }
            }
        }

        if (!faceUtoMe) {//非特殊礼物播放静态动画
            playStaticFallback();
        }

        // Always true, so canAnim's caller removes the gift from the queue.
        return true;
    }

    /**
     * Uses animPic, giftId and amount from the latest prepareGift call. It sends the custom-gift
     * notification, then shows the image. Completion is expected through onLoadNext, or else
     * through the timeout armed here.
     */
    private void playStaticFallback() {
        GiftUtil.setSessionKey(animPic);
        //自定义礼物，添加通知
        notifyProomGift(currentGift);
        //使用静态图
        if (bigGiftView != null) {
            bigGiftView.showGift(animPic, giftId, amount);
        }
        resetTimeout();
    }

    /**
     * Removing before sending keeps at most one timeout pending, and each call restarts the full
     * 90 seconds.
     */
    private void resetTimeout() {
        mHandler.removeMessages(MSG_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, DELAY_MS);
    }

    /**
     * 通知自定义礼物队列
     */
    private void notifyProomGift(ChatGift chatGift) {
        // The repeat count is customRepeat.number truncated to int, or 1 when customRepeat is
        // absent. Nothing is sent without a load-next listener.
        if (mLoadNextListener != null && chatGift != null && chatGift.mGiftBean != null) {
            int repeat = chatGift.mGiftBean.relativeInfo != null && chatGift.mGiftBean.relativeInfo.customRepeat != null ? (int) chatGift.mGiftBean.relativeInfo.customRepeat.number : 1;
            mLoadNextListener.onGiftShow(chatGift, chatGift.mReceiver, chatGift.mGiftBean.getAnimIcon(), 2, repeat);
        }
    }

    /**
     * These fields describe the gift currently being shown. They are filled by prepareGift and
     * parseTitle and read by playStaticFallback and the logs.
     */
    private String title;
    private String animPic;
    private SpannableString titleSpan;
    //gift amount
    private long amount;

    /**
     * When an author is present, mGiftBean must be non-null, because it is dereferenced without a
     * check.
     */
    private void prepareGift(ChatGift bean) {
        if (bean != null && bean.mAuthorBean != null) {
            GiftRelativeInfo relativeInfo = bean.mGiftBean.relativeInfo;
            //配置标题
            parseTitle(bean, relativeInfo);
            animPic = bean.mGiftBean.getAnimPic();
            if (relativeInfo != null && relativeInfo.property != null && relativeInfo.property.property_android != null) {
                String pic = relativeInfo.property.property_android.pic;
                // The Android property picture replaces the default only if it is non-empty and
                // not a ".zip"; "a.png" would be used, "a.zip" ignored.
                if (!TextUtils.isEmpty(pic) && !pic.endsWith(".zip")) {
                    animPic = pic;
                }
            }
            currentGift = bean;
            GiftUtil.fillEventInfo(bean);
            amount = bean.mGiftBean.amount;
        }
    }

    /**
     * Requires mGiftBean and mAuthorBean to be non-null, and the sender's verified name to be
     * non-null because its length is read.
     */
    private void parseTitle(ChatGift bean, GiftRelativeInfo relativeInfo) {
        boolean isRepeat = false;
        giftId = bean.mGiftBean.giftid;
        String uname = bean.mAuthorBean.getVerifiedName();
        if (relativeInfo != null && relativeInfo.property != null
                && relativeInfo.property.isHideRepeatGift()) {
            isRepeat = true;
        } else {
            isRepeat = false;
        }
        // A name longer than 8 characters keeps its first 8 characters plus "...". A 10-character
        // name therefore becomes 8 characters followed by "...".
        if (uname.length() > 8) {
            uname = StringUtils.substring(uname, 0, 8) + "...";
        }
        String auchorUid = ChatJsonUtils.getLiveAuchorUid(bean.mRelateId);
        String receiveUName = "";
        // A receiver name is used only when the room's anchor uid is known and the receiver exists
        // with a different uid. Gifts sent to the anchor itself keep receiveUName empty.
        if (!TextUtils.isEmpty(auchorUid) && !(bean.mReceiver == null || TextUtils.equals(auchorUid, bean.mReceiver.getUid()))) {
            receiveUName = bean.mReceiver.getVerifiedName();
            if (!TextUtils.isEmpty(receiveUName) && receiveUName.length() > 8) {
                receiveUName = StringUtils.substring(receiveUName, 0, 8) + "...";
            }
        }
        // Title forms are chosen in this order: the hide-repeat form first; then, with no receiver
        // name, the KTV, sun-gift or default form; otherwise the receiver form.
        if (isRepeat) {
            GiftPropertyBean property = bean.mGiftBean.relativeInfo.property;
            LivingLog.log(TAG, "**parseTitle**" + "property.repeat_gift_num=" + property.repeat_gift_num + ",property.repeat_gift_name=" + property.repeat_gift_name);
            title = StringUtils.getString(R.string.f8, uname, property.repeat_gift_num, property.repeat_gift_name);
        } else if (TextUtils.isEmpty(receiveUName)) {
            if (relativeInfo != null && relativeInfo.isKTV()) {
                title = StringUtils.getString(R.string.Q7, uname, bean.mGiftBean.giftname);
            } else {
                if (bean.mGiftBean.isSunGift()) {
                    title = StringUtils.getString(R.string.h8, uname, bean.mGiftBean.giftname);
                } else {
                    title = StringUtils.getString(R.string.e8, uname, bean.mGiftBean.giftname);
                }
            }
        } else {
            title = StringUtils.getString(R.string.g8, uname, receiveUName);
        }
        titleSpan = new SpannableString(title);
    }

    /**
     * Called when a render starts, so the title and the notification match the gift that is
     * actually visible.
     */
    private void refreshGiftInfo(ChatGift bean) {
        if (bean != null && bean.mGiftBean != null) {
            parseTitle(bean, bean.mGiftBean.relativeInfo);
            //自定义礼物，添加通知
            notifyProomGift(bean);
        }
    }

    public int getQueueSize() {
        return giftQueue != null ? giftQueue.size() : 0;
    }

    public ChatGift getCurrentGift() {
        return currentGift;
    }

    public void hideView() {
        //隐藏自己
        if (bigGiftView != null) {
            bigGiftView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置主播是否支持萌颜特效
     */
    public void setFaceUEnabled(boolean faceUEnabled) {
        this.faceUEnabled = faceUEnabled;
    }

    /**
     * Does nothing unless a gift was animating, which keeps duplicate finish messages from
     * starting two gifts. After clearing the flag and posting the finish event, it serves the
     * full-screen queue before the gift queue.
     */
    public void onAnimFinished() {
        if (animating.get()) {
            animating.set(false);
            //通知礼物播放完毕
            EventBusManager.getInstance().getDefaultBus().post(new BigGiftPlayFinishBean());
            if (fullScreenQueue.size() > 0) {
                ChatGift fullScreenBean = fullScreenQueue.peek();
                if (fullScreenBean != null && !TextUtils.isEmpty(fullScreenBean.fullScreenAnimUrl)) {
                    playFullScreenParticle(fullScreenBean);
                }
            } else {
                ChatGift chatGift = giftQueue.peek();
                // The head is polled only when canAnim accepts it. A refused gift stays for the
                // next finish.
                if (chatGift != null && animEnabled.get()) {
                    if (canAnim(chatGift)) {
                        giftQueue.poll();
                    }
                }
            }
        }
    }

    /**
     * Detaches the show callbacks, resets the view, detaches the PNG controller and drops the
     * references. Later calls then find null views and a null listener.
     */
    public void release() {
        if (listener != null) {
            listener.setShowListener(null);
        }
        if (bigGiftView != null) {
            bigGiftView.reset();
        }
        if (pngGiftController != null) {
            pngGiftController.detachListener();
        }
        listener = null;
        captureCallback = null;
        bigGiftView = null;
        voteSurface = null;
        mLoadNextListener = null;
    }

    /**
     * Stores the flag and stops whatever the listener is currently showing.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (listener != null) {
            listener.stopGift();
        }
    }

    public void stopPngGift() {
        if (pngGiftController != null) {
            pngGiftController.notifyStart();
        }
    }

    /**
     * The same callback is passed to the view and to every effect or render started later.
     */
    public void setCaptureCallback(AnimCaptureCallback callback) {
        this.captureCallback = callback;
        if (bigGiftView != null) {
            bigGiftView.setCaptureCallback(callback);
        }
    }

    /**
     * Must be called before gifts arrive for the PNG and effect paths to be used, because canAnim
     * and doLocalEffect skip them when listener is null.
     */
    public void setListener(BigGiftWrapperListener listener) {
        this.listener = listener;
        if (this.listener != null) {
            this.listener.setShowListener(showListener);
        }
    }

    public void setLoadNextListener(ProomGiftListener listener) {
        this.mLoadNextListener = listener;
    }

    public void setFullScreen(boolean fullScreen) {
        if (listener != null) {
            listener.setFullScreenMode(fullScreen);
        }
    }

    /**
     * Synchronized like the enqueue methods. Disabling hides the view, but it neither stops the
     * current gift nor clears the queue.
     */
    public synchronized void setAnimEnabled(boolean animEnabled) {
        this.animEnabled.set(animEnabled);
        if (!animEnabled) {
            if (bigGiftView != null) {
                bigGiftView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void stopFullParticle() {
        if (voteSurface != null) {
            voteSurface.playParticle = false;
        }
    }

    /**
     * Type 0 fetches the bitmap from the gift's URL through Fresco. Type 1 decodes a bundled
     * drawable on the IO worker. Any other type starts nothing.
     */
    private void playFullScreenParticle(final ChatGift fullScreenBean) {
        if (fullScreenBean.fullScreenType == 0) {
            if (TextUtils.isEmpty(fullScreenBean.fullScreenAnimUrl)) {
                return;
            }
            FrescoImageLoader.getInstance().fetchBitmap(fullScreenBean.fullScreenAnimUrl, BaseApplication.getContext(), new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(final Bitmap bitmap) {
                    // If release has cleared the surface, the particle is finished at once so the
                    // queues keep moving.
                    if (voteSurface != null) {
                        voteSurface.playFullParticleAnim(bitmap, fullScreenBean.fullScreenType);
                    } else {
                        finishFullParticle(fullScreenBean.fullScreenType);
                    }
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    finishFullParticle(fullScreenBean.fullScreenType);
                }
            });
        } else if (fullScreenBean.fullScreenType == 1) {
            JobWorker.submit_IO(new JobWorker.Task<Bitmap>() {
                @Override
                public Bitmap doInBackground() {
                    return BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.Qm);
                }

                @Override
                public void onComplete(Bitmap bitmap) {
                    if (voteSurface != null) {
                        voteSurface.playFullParticleAnim(bitmap, fullScreenBean.fullScreenType);
                    } else {
                        finishFullParticle(fullScreenBean.fullScreenType);
                    }
                }
            });
        }
    }

    /**
     * Returns at once unless is3DDebug is true. Otherwise it marks the gift as 3D and replaces its
     * effect with a fixed zip effect whose ver is "bearx".
     */
    private void set3DGiftEffect(boolean is3DDebug, GiftRelativeInfo giftRelativeInfo) {
        //3D礼物测试代码
        if (!is3DDebug) {
            return;
        }
        if (giftRelativeInfo != null && giftRelativeInfo.property != null && giftRelativeInfo.property.property_android != null) {
            giftRelativeInfo.property.property_android.effect3DGift = 1;
            GiftPropertyEffect giftPropertyEffect = new GiftPropertyEffect();
            giftPropertyEffect.ext = "zip";
            giftPropertyEffect.url = "http://gift.cdn.example/pay/MTAzNzlfMy56aXA=";
            giftPropertyEffect.ver = "bearx";
            giftRelativeInfo.property.property_android.effect = giftPropertyEffect;
        }
    }

    /**
     * Implemented by the host that renders effects. isRenderable and isGiftShowing decide whether
     * doLocalEffect may start anything, and the show listener set here reports the results.
     */
    public interface BigGiftWrapperListener {

        void onGiftAnimStart(IGiftInfo bean, String anchorId, int animTo);

        //启动萌颜特效
        void startEffect(GiftEffectModel model, EffectAnimCallback animCallback, AnimCaptureCallback captureCallback, int playTime);

        void startRenderGift(RenderGiftInfo renderGiftInfo, EffectAnimCallback animCallback, AnimCaptureCallback captureCallback);

        void onGiftAnimEnd(IGiftInfo bean, String anchorId, int animTo);

        void onGiftAnimError(IGiftInfo bean, String anchorId);

        void setFullScreenMode(boolean fullScreen);

        void stopGift();

        void setShowListener(IGiftShowListener listener);

        boolean isGiftShowing();

        boolean isRenderable();
    }

    /**
     * Forwards to onGiftAnimStart unchanged.
     */
    @Override
    public void onMp4Ready(IGiftInfo bean, String anchorId, int animTo) {
        if (listener != null) {
            listener.onGiftAnimStart(bean, anchorId, animTo);
        }
    }

    /**
     * Forwards to onGiftAnimEnd unchanged.
     */
    @Override
    public void onWebmReady(IGiftInfo bean, String anchorId, int animTo) {
        if (listener != null) {
            listener.onGiftAnimEnd(bean, anchorId, animTo);
        }
    }

    /**
     * For Android-interactive gifts the queue advances immediately. Every other gift gets the
     * static image, which re-arms the timeout.
     */
    @Override
    public void onEffectStart() {
        HLog.write2File(TAG, "effect anim failed, giftId:" + giftId
                + ", title:" + title);
        if (currentGift != null && currentGift.mGiftBean != null && currentGift.mGiftBean.isAndroidInteractive()) {
            mHandler.sendEmptyMessage(MSG_PLAY_NEXT);
        } else {
            playStaticFallback();
        }
    }

    @Override
    public void onEffectEnd() {
        mHandler.sendEmptyMessage(MSG_PLAY_NEXT);
    }

    /**
     * Only sends the notification. The queue advances later, through another completion callback
     * or the timeout.
     */
    @Override
    public void onEffectCancel() {
        notifyProomGift(currentGift);
    }

    /**
     * With no view it returns without advancing. Otherwise the queue work is posted to the view,
     * where the finished head is removed and the next full-screen item or gift is started.
     */
    @Override
    public void finishFullParticle(int type) {

        if (bigGiftView == null) {
            return;
        }

        bigGiftView.post(new Runnable() {
            @Override
            public void run() {
                fullScreenQueue.poll();
                if (fullScreenQueue.size() > 0) {
                    ChatGift fullScreenBean = fullScreenQueue.peek();
                    if (fullScreenBean != null && !TextUtils.isEmpty(fullScreenBean.fullScreenAnimUrl)) {
                        playFullScreenParticle(fullScreenBean);
                    }
                } else {
                    ChatGift chatGift = giftQueue.peek();
                    if (chatGift != null && animEnabled.get()) {
                        if (canAnim(chatGift)) {
                            giftQueue.poll();
                        }
                    }
                }
            }
        });
    }

    /**
     * Forwards to onGiftAnimError, passing key in the anchorId position.
     */
    @Override
    public void onPngReady(IGiftInfo bean, String key) {
        if (listener != null) {
            listener.onGiftAnimError(bean, key);
        }
    }

    /**
     * Stops any listener-driven gift when the view begins loading.
     */
    @Override
    public void onLoadStart() {
        if (this.listener != null) {
            this.listener.stopGift();
        }
    }

    /**
     * 立即播放下一个动画
     */
    @Override
    public void onLoadNext() {
        mHandler.removeMessages(MSG_PLAY_NEXT);
        mHandler.sendEmptyMessage(MSG_PLAY_NEXT);
    }

    /**
     * A play-next message cancels both pending messages and then finishes the current gift. A
     * timeout message only posts a play-next message.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_PLAY_NEXT) {
            mHandler.removeMessages(MSG_TIMEOUT);
            mHandler.removeMessages(MSG_PLAY_NEXT);
            onAnimFinished();
        } else if (msg.what == MSG_TIMEOUT) {
            mHandler.sendEmptyMessage(MSG_PLAY_NEXT);
        }
    }

    /**
     * Same handling as the show listener's download-failure path: null beans advance the queue,
     * and known gifts fall back to their static image.
     */
    @Override
    public void onDownloadFailed(IGiftInfo bean) {
        GiftUtil.reportCurrentRenderFailure(40);
        if (bean == null) {
            onLoadNext();
            HLog.write2File(TAG, "surface gift anim download failed, bean=" + bean);
            return;
        }
        ChatGift lastGift = ((RenderGiftInfo) bean).getChatGift();
        if (lastGift != null && lastGift.mGiftBean != null) {
            HLog.write2File(TAG, "surface gift anim download failed, giftId:" + lastGift.mGiftBean.giftid
                    + ", title:" + lastGift.mGiftBean.giftname);
            prepareGift(lastGift);
            playStaticFallback();
        } else {
            onLoadNext();
            HLog.write2File(TAG, "surface gift anim download failed, bean=" + lastGift);
        }
    }

    /**
     * When a token exists and the user has turned off big animations for the gift's room, the gift
     * is dropped.
     */
    public synchronized void enqueueGift(ChatGift bean) {
        if (bean == null) {
            return;
        }
        //不允许显示对应直播间的大礼物特效时，不显示
        if (UserUtilsLite.hasToken() && !UserUtils.isShowBigAnim(bean.mRelateId)) {
            return;
        }
        // Only gifts without a full-screen URL are checked here. A faceU, interactive, Tuya or 3D
        // gift that is not addressed to the current user is dropped, not queued, when faceUEnabled
        // is true.
        if (TextUtils.isEmpty(bean.fullScreenAnimUrl)) {
            boolean toMe = bean.mReceiver != null && bean.mReceiver.getUid() != null && bean.mReceiver.getUid().equals(UserUtilsLite.getUid());
            boolean isFaceUEnabled = false;
            GiftRelativeInfo giftRelativeInfo = bean.mGiftBean.relativeInfo;

            if (!toMe && giftRelativeInfo != null && giftRelativeInfo.property != null &&
                    giftRelativeInfo.property.property_android != null && (giftRelativeInfo.property.property_android.isFaceU()
                    || giftRelativeInfo.property.property_android.isInteractive()
                    || giftRelativeInfo.property.property_android.isTuyaGift() || giftRelativeInfo.property.property_android.is3DGift())) {
                isFaceUEnabled = true;
            }

            if (isFaceUEnabled && faceUEnabled) {
                HLog.write2File(TAG, "bigGift, anchor support faceU, roomid:" + bean.roomId + ", giftId:" + bean.mGiftBean.giftid);
                return;
            }
        }
        // A largev 1 gift is inserted before the first queued gift whose largev is not 1. For
        // example, [V, N1, N2] becomes [V, new, N1, N2], while a queue holding only V gifts gets
        // the new one appended. Null entries are skipped during the scan.
        if (bean.largev == 1) {// 插入V豪礼物，置于动画队列前面
            try {
                int count = giftQueue.size();
                boolean isAdded = false;
                for (int index = 0; index < count; index++) {
                    ChatGift gift = giftQueue.get(index);
                    if (gift != null && gift.largev != 1) {
                        giftQueue.add(index, bean);
                        isAdded = true;
                        break;
                    }
                }
                if (!isAdded) {
                    giftQueue.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                giftQueue.addFirst(bean);
            }
        } else {
            giftQueue.addLast(bean);
        }
        // Attempts to start the head at once unless a full-screen particle is playing. The head is
        // removed only when it starts or is dropped as incomplete.
        ChatGift chatGift = giftQueue.peek();
        if (!(voteSurface != null && voteSurface.isPlayingFullParticle) && canAnim(chatGift)) {
            giftQueue.poll();
        }
    }

    /**
     * The size check is always true after the add. A type 0 item starts the queue head only when
     * the surface is idle and no big gift is animating. A type 1 item plays the new bean itself
     * whenever the surface is idle.
     */
    public synchronized void enqueueFullScreenGift(ChatGift bean) {
        if (bean == null) {
            return;
        }
        fullScreenQueue.add(bean);
        if (fullScreenQueue.size() > 0) {
            ChatGift peek = fullScreenQueue.peek();
            if (voteSurface != null && !voteSurface.isPlayingFullParticle && null != peek && !animating.get() && bean.fullScreenType == 0) {
                playFullScreenParticle(peek);
            } else if (voteSurface != null && !voteSurface.isPlayingFullParticle && bean.fullScreenType == 1) {
                playFullScreenParticle(bean);
            }
        }
    }

    /**
     * Entry point for the host to report that a pending PNG load is now shown. It runs the success
     * callback, which advances the queue.
     */
    public void onShowSuccessIfPending() {
        if (showPending) {
            if (showListener != null) {
                showListener.onShowSuccessed();
            }
            this.showPending = false;
        }
    }

    /**
     * Empties only giftQueue and clears the flag. fullScreenQueue and any pending handler messages
     * are left as they are.
     */
    public void clearAnimState() {
        if (bigGiftView != null) {
            bigGiftView.clearAnimation();
        }
        if (giftQueue != null) {
            giftQueue.clear();
        }
        animating.set(false);
    }

    //大礼物加载使用
    private PngGiftController pngGiftController;
}
