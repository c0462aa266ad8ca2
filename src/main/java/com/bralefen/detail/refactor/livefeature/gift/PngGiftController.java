/*
 * Downloads gift animation resources through GiftVideoManager and reports success or failure to
 * one listener on the main thread. loadGift wraps a chat message in a RenderGiftInfo, stores it as
 * currentGiftInfo, and picks a loader by format. loadBigGift picks a loader for a BigGiftBean's
 * model without tracking it. Every loader calls loadPngAsync, and the format only decides which
 * listener method fires: onMp4Ready, onWebmReady or onPngReady. Tracked loads drop a success whose
 * gift is no longer currentGiftInfo, so only the latest loadGift reaches the listener, while
 * failures are always passed on. detachListener clears the listener, and Runnables already posted
 * check it for null when they run.
 */
package com.bralefen.detail.refactor.livefeature.gift;

import com.engine.logfile.HLog;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.detail.gift.GiftVideoManager;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.proom.effect.manager.BigGiftBean;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.IGiftInfo;

public class PngGiftController {

    private final String TAG = "PngGiftController";
    /**
     * Package-private and null after detachListener. Each posted Runnable reads it when it runs,
     * not when it is posted.
     */
    PngGiftListener listener;

    /**
     * Set only by loadGift and compared by reference in the tracked success callbacks.
     */
    RenderGiftInfo currentGiftInfo;

    public PngGiftController(PngGiftListener listener) {
        this.listener = listener;
    }

    /**
     * Tracked load that reports success through onMp4Ready. The anonymous listener stores its gift
     * with bindGiftInfo, which runs before loadPngAsync receives the listener, so giftInfo is set
     * before any callback can fire.
     */
    private void loadMp4(final RenderGiftInfo renderGiftInfo) {
        GiftEffectModel model = renderGiftInfo.resolveGiftEffectModel();
        GiftVideoManager.getInstance().loadPngAsync(model, new GiftVideoManager.OnDownloadPngListener() {
            IGiftInfo giftInfo;

            @Override
            public void onDownloadFailed(final GiftEffectModel giftModel) {
                LivingLog.logTag(TAG, "loadMp4 down fail Gift= " + giftModel);
                HLog.d(TAG, "loadMp4 gift fail. " + giftModel);
                // Failures skip the staleness check, so the listener can get a failure for a gift
                // a newer loadGift already replaced.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDownloadFailed(giftInfo);
                        }
                    }
                });
            }

            @Override
            public void onDownloadSuccess(GiftEffectModel giftModel, final String path) {
                // Example: loadGift(A) is followed by loadGift(B) before A finishes. A's success
                // then finds currentGiftInfo is B, logs and returns without notifying. The check
                // runs on the download callback's thread, before the post.
                if (currentGiftInfo != giftInfo) {
                    HLog.d(TAG, "loadMp4 success but current giftinfo changed.  " + renderGiftInfo);
                    return;
                }
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onMp4Ready(giftInfo, path, 1);
                        }
                    }
                });
            }

            // Returns this, so the bound instance is the one passed to loadPngAsync.
            public GiftVideoManager.OnDownloadPngListener bindGiftInfo(IGiftInfo giftInfo) {
                this.giftInfo = giftInfo;
                return this;
            }
        }.bindGiftInfo(renderGiftInfo));
    }

    /**
     * Untracked load for big gifts. Results carry a null gift info and have no staleness check, so
     * they reach the listener even if loadGift ran in between.
     */
    private void loadMp4Model(GiftEffectModel model) {
        GiftVideoManager.getInstance().loadPngAsync(model, new GiftVideoManager.OnDownloadPngListener() {
            @Override
            public void onDownloadFailed(final GiftEffectModel giftModel) {
                LivingLog.logTag(TAG, "loadMp4 down fail Gift= " + giftModel);
                HLog.d(TAG, "doanload mp4 gift fail. " + giftModel);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDownloadFailed(null);
                        }
                    }
                });
            }

            @Override
            public void onDownloadSuccess(GiftEffectModel giftModel, final String path) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onMp4Ready(null, path, 1);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same tracked pattern as loadMp4, except that success goes to onPngReady.
     */
    private void loadPng(final RenderGiftInfo renderGiftInfo) {
        GiftEffectModel model = renderGiftInfo.resolveGiftEffectModel();
        GiftVideoManager.getInstance().loadPngAsync(model, new GiftVideoManager.OnDownloadPngListener() {
            IGiftInfo giftInfo;

            @Override
            public void onDownloadFailed(final GiftEffectModel giftModel) {
                LivingLog.logTag(TAG, "loadPng down fail Gift= " + giftModel);
                HLog.d(TAG, "doanload Png gift fail. " + giftModel);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDownloadFailed(giftInfo);
                        }
                    }
                });
            }

            @Override
            public void onDownloadSuccess(GiftEffectModel giftModel, final String path) {
                if (currentGiftInfo != giftInfo) {
                    HLog.d(TAG, "loadPng success but current giftinfo changed.  " + renderGiftInfo);
                    return;
                }
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPngReady(giftInfo, path);
                        }
                    }
                });
            }

            public GiftVideoManager.OnDownloadPngListener bindGiftInfo(IGiftInfo giftInfo) {
                this.giftInfo = giftInfo;
                return this;
            }
        }.bindGiftInfo(renderGiftInfo));
    }

    /**
     * Untracked counterpart of loadPng, so both callbacks pass a null gift info.
     */
    private void loadPngModel(GiftEffectModel model) {
        GiftVideoManager.getInstance().loadPngAsync(model, new GiftVideoManager.OnDownloadPngListener() {
            @Override
            public void onDownloadFailed(final GiftEffectModel giftModel) {
                LivingLog.logTag(TAG, "loadPng down fail Gift= " + giftModel);
                HLog.d(TAG, "doanload Png gift fail. " + giftModel);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDownloadFailed(null);
                        }
                    }
                });
            }

            @Override
            public void onDownloadSuccess(GiftEffectModel giftModel, final String path) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPngReady(null, path);
                        }
                    }
                });
            }
        });
    }

    /**
     * Tracked load used for WebM gifts, which reports success through onWebmReady and follows the
     * same staleness rule as loadMp4.
     */
    private void loadPngFrames(final RenderGiftInfo renderGiftInfo) {
        GiftEffectModel model = renderGiftInfo.resolveGiftEffectModel();
        GiftVideoManager.getInstance().loadPngAsync(model, new GiftVideoManager.OnDownloadPngListener() {
            IGiftInfo giftInfo;

            @Override
            public void onDownloadFailed(final GiftEffectModel giftModel) {
                LivingLog.logTag(TAG, "loadPng down fail Gift= " + giftModel);
                HLog.d(TAG, "doanload Png gift fail. " + giftModel);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDownloadFailed(giftInfo);
                        }
                    }
                });
            }

            @Override
            public void onDownloadSuccess(GiftEffectModel giftModel, final String path) {
                if (currentGiftInfo != giftInfo) {
                    HLog.d(TAG, "loadPng success but current giftinfo changed.  " + renderGiftInfo);
                    return;
                }
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onWebmReady(giftInfo, path, 1);
                        }
                    }
                });
            }

            public GiftVideoManager.OnDownloadPngListener bindGiftInfo(IGiftInfo giftInfo) {
                this.giftInfo = giftInfo;
                return this;
            }
        }.bindGiftInfo(renderGiftInfo));
    }

    /**
     * Untracked WebM load for big gifts, reporting with a null gift info.
     */
    private void loadPngFramesModel(GiftEffectModel model) {
        GiftVideoManager.getInstance().loadPngAsync(model, new GiftVideoManager.OnDownloadPngListener() {
            @Override
            public void onDownloadFailed(final GiftEffectModel giftModel) {
                LivingLog.logTag(TAG, "loadPng down fail Gift= " + giftModel);
                HLog.d(TAG, "doanload Png gift fail. " + giftModel);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDownloadFailed(null);
                        }
                    }
                });
            }

            @Override
            public void onDownloadSuccess(GiftEffectModel giftModel, final String path) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onWebmReady(null, path, 1);
                        }
                    }
                });
            }
        });
    }

    /**
     * Calls the listener right away on the caller's thread. No loader in this class calls it.
     */
    public void notifyStart() {
        if (listener != null) {
            listener.onLoadStart();
        }
    }

    /**
     * Callbacks already in flight still run but find no listener and do nothing.
     */
    public void detachListener() {
        listener = null;
    }

    /**
     * currentGiftInfo is replaced before the format is checked. An unsupported gift still makes
     * earlier tracked results stale, and it returns false with no callback. The H.264 check comes
     * first, so a gift matching several formats loads as MP4.
     */
    public boolean loadGift(ChatGift chatGift) {
        currentGiftInfo = new RenderGiftInfo(chatGift);

        if (currentGiftInfo.isH264Gift()) {
            loadMp4(currentGiftInfo);
            return true;
        } else if (currentGiftInfo.isWebmGift()) {
            loadPngFrames(currentGiftInfo);
            return true;
        } else if (currentGiftInfo.isPngGift()) {
            loadPng(currentGiftInfo);
            return true;
        }
        return false;
    }

    /**
     * Leaves currentGiftInfo alone, so big-gift loads never make a tracked loadGift result stale.
     */
    public boolean loadBigGift(BigGiftBean bigGiftBean) {
        if (bigGiftBean.isH264Gift()) {
            loadMp4Model(bigGiftBean.getGiftModel());
            return true;
        } else if (bigGiftBean.isWebmGift()) {
            loadPngFramesModel(bigGiftBean.getGiftModel());
            return true;
        } else if (bigGiftBean.isPngGift()) {
            loadPngModel(bigGiftBean.getGiftModel());
            return true;
        }
        return false;
    }

    /**
     * The load callbacks arrive on the main thread, and onLoadStart comes only from notifyStart.
     * giftInfo is null for loads started by loadBigGift.
     */
    public interface PngGiftListener {
        void onDownloadFailed(IGiftInfo giftInfo);

        void onLoadStart();

        void onMp4Ready(IGiftInfo giftInfo, String path, int type);

        void onPngReady(IGiftInfo giftInfo, String path);

        void onWebmReady(IGiftInfo giftInfo, String path, int type);
    }
}
