/*
 * Adapts a chat gift, or a ready effect model, to the renderer's IGiftInfo interface.
 * resolveGiftEffectModel is the core: it returns the given model, or derives one from the gift's
 * Android property by format and attaches doodle render data for doodle gifts. The doodle,
 * interactive and PNG-loading methods each call it again rather than keeping a result, so a
 * chatGift-based instance builds a fresh model on every call. The type checks read the chat gift
 * directly and return false when there is none, and getScreenShottime turns a seconds string into
 * milliseconds.
 */
package com.bralefen.detail.gift;

import com.engine.logfile.HLog;
import com.google.gson.Gson;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftPropertyAndroid;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.tuya.TuyaDataManager;
import com.bralefen.detail.gift.model.tuya.render.TuyaRenderInfo;
import com.bralefen.detail.gift.model.tuya.render.TuyaRenderScriptBean;
import com.bralefen.live.InteractiveGiftManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.IGiftInfo;
import com.bralefen.video_render.IGiftLoadListener;

import org.json.JSONException;

public class RenderGiftInfo implements IGiftInfo{
    private static final String TAG = "RenderGiftInfo";
    /**
     * Only one of chatGift and effectModel is set, depending on the constructor used; the other
     * stays null.
     */
    private ChatGift chatGift;
    private GiftEffectModel effectModel;

    public RenderGiftInfo(ChatGift chatGift) {
        this.chatGift = chatGift;
    }

    public RenderGiftInfo(GiftEffectModel effectModel) {
        this.effectModel = effectModel;
    }

    public ChatGift getChatGift() {
        return this.chatGift;
    }

    /**
     * Returns effectModel unchanged when it was given. Otherwise every link from chatGift to
     * property_android must be non-null with at least one effect source. The first matching format
     * picks its source, in the order H264, Webm, repeat WebP, then the plain effect. A matching
     * format whose source is null gives null instead of falling through to the next one.
     */
    public GiftEffectModel resolveGiftEffectModel() {
        GiftEffectModel mModel = this.effectModel;
        if(mModel == null && this.chatGift != null && this.chatGift.mGiftBean.relativeInfo != null && this.chatGift.mGiftBean.relativeInfo.property != null && this.chatGift.mGiftBean.relativeInfo.property.property_android != null) {
            GiftPropertyAndroid android = this.chatGift.mGiftBean.relativeInfo.property.property_android;
            if(android != null && (android.effect != null || android.effectWebm != null || android.effectH264 != null || android.repeatWebp != null)) {
                if(this.chatGift.mGiftBean.isH264()) {
                    if(this.chatGift.mGiftBean.relativeInfo.property.property_android.effectH264 != null) {
                        mModel = this.chatGift.mGiftBean.relativeInfo.property.property_android.effectH264.toEffectModel();
                    }
                } else if(this.chatGift.mGiftBean.isWebm()) {
                    if(this.chatGift.mGiftBean.relativeInfo.property.property_android.effectWebm != null) {
                        mModel = this.chatGift.mGiftBean.relativeInfo.property.property_android.effectWebm.toEffectModel();
                    }
                } else if(this.chatGift.mGiftBean.isSupportWebpSendGift()) {
                    if(android.repeatWebp != null) {
                        mModel = android.repeatWebp.toEffectModel();
                    }
                } else if(android.effect != null) {
                    mModel = android.effect.toEffectModel();
                }

                // Doodle gifts get a TuyaRenderInfo holding the points parsed from pointArray, the
                // display ratio and time, and the P and L draw begin and end values from
                // preferences.
                if(mModel != null && this.chatGift.mGiftBean.relativeInfo.property.property_android.isTuyaGift()) {
                    GiftRelativeInfo giftRelativeInfo = this.chatGift.mGiftBean.relativeInfo;
                    String pointArray = giftRelativeInfo.pointArray;
                    float displayRatio = giftRelativeInfo.displayRatio;
                    float displayTime = giftRelativeInfo.displayTime;
                    TuyaRenderInfo tuyaRenderInfo = new TuyaRenderInfo();
                    tuyaRenderInfo.renderPointList = TuyaDataManager.getInstance().parsePointList(pointArray);
                    TuyaRenderScriptBean scriptBean = new TuyaRenderScriptBean();
                    scriptBean.displayRatio = displayRatio;
                    scriptBean.displayTime = displayTime;
                    scriptBean.displayStartY = PreferenceManager.getPDrawBegin();
                    scriptBean.displayEndY = PreferenceManager.getPDrawEnd();
                    scriptBean.displayStartLY = PreferenceManager.getLDrawBegin();
                    scriptBean.displayEndLY = PreferenceManager.getLDrawEnd();
                    // When parsePointList returns null, doodles stays unset but the render info is
                    // still attached.
                    if(tuyaRenderInfo.renderPointList != null) {
                        scriptBean.doodles = tuyaRenderInfo.renderPointList.pointList;
                    }

                    tuyaRenderInfo.renderScript = scriptBean;
                    mModel.tuyaRenderInfo = tuyaRenderInfo;
                }
            }
        }

        return mModel;
    }

    public boolean isGift3D() {
        if(this.chatGift == null) {
            return false;
        }

        return this.chatGift.mGiftBean.is3DGift();
    }

    public boolean isH264Gift() {
        if(this.chatGift == null) {
            return false;
        }

        return this.chatGift.mGiftBean.isH264();
    }

    public boolean isWebmGift() {
        if(this.chatGift == null) {
            return false;
        }

        return this.chatGift.mGiftBean.isWebm();
    }

    @Override
    public long getScreenShottime() {
        if(this.chatGift != null && this.chatGift.mGiftBean != null) {
            // Value is in seconds as a string; "3" is used when no property is found.
            String screenShotTime = "3";

            try {
                // The relative info's property wins over the bean's own property; when it exists,
                // its screenshottime is used even if that is null.
                if(this.chatGift.mGiftBean.relativeInfo != null && this.chatGift.mGiftBean.relativeInfo.property != null && this.chatGift.mGiftBean.relativeInfo.property.property_android != null) {
                    screenShotTime = this.chatGift.mGiftBean.relativeInfo.property.property_android.screenshottime;
                } else if(this.chatGift.mGiftBean.property != null && this.chatGift.mGiftBean.property.property_android != null) {
                    screenShotTime = this.chatGift.mGiftBean.property.property_android.screenshottime;
                }

                // E.g. "2.5" gives 2500 ms; a null or non-numeric value throws, and the catch
                // returns 3000.
                return Math.round(Double.parseDouble(screenShotTime) * 1000.0D);
            } catch (Exception e) {
                e.printStackTrace();
                return 3000L;
            }
        } else {
            return 3000L;
        }
    }

    @Override
    public boolean isDoodleGift() {
        GiftEffectModel mModel = this.resolveGiftEffectModel();
        // True only when a model resolves and carries tuyaRenderInfo.
        return mModel == null?false:mModel.tuyaRenderInfo != null;
    }

    @Override
    public boolean isInteractiveGift() {
        GiftEffectModel mModel = this.resolveGiftEffectModel();
        // interactiveInfo is not set by resolveGiftEffectModel; it comes with the model's source.
        return mModel == null?false:mModel.interactiveInfo != null;
    }

    @Override
    public boolean isPngGift() {
        // True for any chat gift that is none of FaceU, interactive, Tuya, Webm or 3D; H264 is not
        // among these exclusions.
        return this.chatGift == null?false:!this.chatGift.mGiftBean.isAndroidFaceU() && !this.chatGift.mGiftBean.isAndroidInteractive() && !this.chatGift.mGiftBean.isAndroidTuya() && !this.chatGift.mGiftBean.isWebm() && !this.chatGift.mGiftBean.is3DGift();
    }

    @Override
    public String generateDoodleScript(String script) {
        GiftEffectModel mModel = this.resolveGiftEffectModel();
        if(mModel == null) {
            return null;
        } else {
            if(mModel.tuyaRenderInfo != null && mModel.tuyaRenderInfo.renderScript != null) {
                mModel.tuyaRenderInfo.renderScript.screen_desity = DisplayUtils.getScreenDensity();
                mModel.tuyaRenderInfo.renderScript.screen_width = DisplayUtils.getScreenWidth();
                mModel.tuyaRenderInfo.renderScript.screen_height = DisplayUtils.getScreenHeight();
                String json = (new Gson()).toJson(mModel.tuyaRenderInfo.renderScript);
                LivingLog.logTag("render_dev", "startupScript:" + json);
                return json;
            } else {
                return null;
            }
        }
    }

    @Override
    public String generateInteractiveScript(String script) {
        // Reads the model from resolveGiftEffectModel, so a chatGift-based instance uses its
        // derived model. A JSONException from the builder gives null.
        try {
            return InteractiveGiftManager.buildInteractiveScript(script, this.resolveGiftEffectModel().interactiveInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void loadPng(final IGiftLoadListener loadListener) {
        GiftEffectModel mModel = this.resolveGiftEffectModel();
        if(mModel == null) {
            loadListener.fail(this);
        } else {
            GiftVideoManager.getInstance().loadPngAsync(mModel, new GiftVideoManager.OnDownloadPngListener() {
                @Override
                public void onDownloadSuccess(GiftEffectModel model, String gift) {
                    loadListener.success(RenderGiftInfo.this, gift);
                }

                @Override
                public void onDownloadFailed(GiftEffectModel model) {
                    LivingLog.logTag("RenderGiftInfo", "loadPng down fail Gift= " + model);
                    HLog.write2File("RenderGiftInfo", "doanload Png gift fail. " + model);
                    loadListener.fail(RenderGiftInfo.this);
                }

                private void onThreadFailed(GiftEffectModel model) {
                    LivingLog.logTag("RenderGiftInfo", "loadPng thread fail Gift= " + model);
                    HLog.write2File("RenderGiftInfo", "loadPng thread fail. " + model);
                    loadListener.fail(RenderGiftInfo.this);
                }
            });
        }

    }
}
