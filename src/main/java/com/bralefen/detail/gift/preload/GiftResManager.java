/*
 * Preloads gift effect archives one item per handler message. preloadGiftRes scans gifts and
 * custom repeat beans in a JobWorker task and decides which effects are missing or still have an
 * archive to re-extract. Its onComplete appends them to two queues and starts a chain if none is
 * running. Each MSG_LOAD_NEXT step takes one item, preferring pendingQueue (sent to loadPng) over
 * repeatQueue (sent to download), and posts a GiftCount. The managers call loadNext after each
 * item, which schedules the next step. The loading flag marks a running chain, and LOCK guards the
 * singleton and the queue updates.
 */
package com.bralefen.detail.gift.preload;

import android.os.Message;

import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.detail.gift.GiftRepeatManager;
import com.bralefen.detail.gift.GiftVideoManager;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.GiftPropertyModel;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.lidroid.xutils.util.NetworkUtils;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton that loads one queued resource per handler message. File effects go to the video
 * manager and custom repeat effects to the repeat manager. It is registered as LoadNextListener on
 * both managers, and loadNext queues the next step.
 */
public class GiftResManager implements WeakHandler.IHandler, LoadNextListener {
    /**
     * Guards singleton creation as well as the clearing, polling and bulk adding on both queues.
     */
    private static final Object LOCK = new Object();
    private static GiftResManager instance;

    private static final int MSG_LOAD_NEXT = 1001;
    /**
     * Delay in milliseconds that loadNext uses before the next step while ready is false.
     */
    private static final int DELAY_MS = 500;
    private WeakHandler handler;

    /**
     * True while a chain of MSG_LOAD_NEXT steps is in flight. onComplete starts a chain only when
     * this is false, and handleMessage clears it when both queues are empty or the network is
     * down.
     */
    private AtomicBoolean loading;
    /**
     * Chooses between an immediate and a delayed next step in loadNext. handleMessage sets it to
     * false at the start of each step.
     */
    private AtomicBoolean ready;

    /**
     * File effects waiting for videoManager.loadPng. They are drained before anything in
     * repeatQueue.
     */
    private BlockingQueue<GiftEffectModel> pendingQueue;
    /**
     * Custom repeat effects waiting for repeatManager.download. One is taken only in a step where
     * pendingQueue yielded nothing.
     */
    private BlockingQueue<GiftEffectModel> repeatQueue;

    private GiftVideoManager videoManager;
    private GiftRepeatManager repeatManager;

    /**
     * Size of pendingQueue at its last update, as posted in GiftCount. Items in repeatQueue are
     * not counted.
     */
    private int pendingCount;
    /**
     * Wall-clock milliseconds at which onComplete last started a load chain.
     */
    private long lastLoadTime;

    private GiftResManager() {
        handler = new WeakHandler(this);
        loading = new AtomicBoolean();
        ready = new AtomicBoolean();
        pendingQueue = new LinkedBlockingQueue<>();
        repeatQueue = new LinkedBlockingQueue<>();
        videoManager = GiftVideoManager.getInstance();
        repeatManager = GiftRepeatManager.getInstance();

        // Registering as listener on both managers lets their completion callbacks drive the queue
        // one item at a time.
        videoManager.setLoadNextListener(this);
        repeatManager.setLoadNextListener(this);
    }

    public static GiftResManager getInstance() {
        // Creation happens under LOCK, so concurrent first calls build only one instance.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new GiftResManager();
            }
        }
        return instance;
    }

    @Override
    public void loadNext() {
        // Removing any queued step first collapses repeated callbacks into a single pending step.
        // When ready is true the step is sent at once; otherwise it is sent after 500 ms.
        handler.removeMessages(MSG_LOAD_NEXT);
        if (ready.get()) {
            handler.sendEmptyMessage(MSG_LOAD_NEXT);
        } else {
            handler.sendEmptyMessageDelayed(MSG_LOAD_NEXT, DELAY_MS);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_LOAD_NEXT) {
            // With no network the backlog is dropped rather than retried. Both queues are cleared,
            // the chain ends and a zero count is posted, so only a later preloadGiftRes refills
            // the queues.
            if (!NetworkUtils.isAvailable(BaseApplication.getContext())) {
                synchronized (LOCK) {
                    pendingQueue.clear();
                    repeatQueue.clear();
                    loading.set(false);
                    pendingCount = 0;
                }
                EventBusManager.getInstance().getDefaultBus().post(new GiftCount(0));
                return;
            }
            // Reset each step, so the loadNext callback that follows this item goes through the
            // delayed branch unless ready is true again by then.
            ready.set(false);

            GiftEffectModel effect = null;
            synchronized (LOCK) {
                // poll returns null only when the queue is empty, and the size check then ends the
                // loop. The result is either one effect or null.
                while (true) {
                    effect = pendingQueue.poll();
                    if (effect != null) {
                        break;
                    }
                    if (pendingQueue.size() == 0) {
                        break;
                    }
                }
            }

            // File effects take priority, and repeatQueue is consulted only when pendingQueue gave
            // nothing. At most one item is started per message.
            boolean valid = effect != null;
            if (valid) {
                videoManager.loadPng(effect, null, true);
            }

            if (!valid) {
                synchronized (LOCK) {
                    while (true) {
                        effect = repeatQueue.poll();
                        if (effect != null) {
                            break;
                        }
                        if (repeatQueue.size() == 0) {
                            break;
                        }
                    }
                }

                valid = effect != null;
                if (valid) {
                    repeatManager.download(effect, true);
                }
            }

            // Both queues are empty, so the chain ends and the next onComplete starts a fresh one.
            // The stored preference key is removed at this point.
            if (!valid) {
                loading.set(false);
                PreferenceCacheManagerLite.removeKey("newListRemoveKey");
            }
            // Only pendingQueue is counted. For example, 3 file effects and 2 repeats still
            // waiting post GiftCount(3).
            pendingCount = pendingQueue.size();

            GiftCount data = new GiftCount(pendingCount);
            EventBusManager.getInstance().getDefaultBus().post(data);
        }
    }

    public int getPendingCount() {
        return pendingCount;
    }

    /**
     * The scan runs in a JobWorker task. doInBackground builds a GiftResList from the lists and
     * the file system, and onComplete merges it into the queues.
     */
    public void preloadGiftRes(final List<GiftModel> gifts, final List<GiftCustomRepeatBean> customRepeats) {
        JobWorker.Task<GiftResList> task = new JobWorker.Task<GiftResList>() {
            @Override
            public GiftResList doInBackground() {
                GiftResList resList = new GiftResList();
                if (gifts != null) {
                    String videoDir = FileUtils.getGiftVideoDir();
                    for (GiftModel gift : gifts) {
                        if (gift == null) {
                            continue;
                        }
                        GiftPropertyModel property = gift.property;
                        if (property == null) {
                            continue;
                        }

                        List<GiftEffectModel> effectConfigs = property.effect;
                        if (effectConfigs != null) {
                            for (GiftEffectModel effectConfig : effectConfigs) {
                                // Effects failing isValidZip are skipped entirely.
                                if (!effectConfig.isValidZip()) {
                                    continue;
                                }

                                String ver = effectConfig.ver;
                                // && binds tighter than ||, so the test is (PNG and neither WebM
                                // nor H264) or 3D. A 3D gift qualifies whatever its other types
                                // are, and other gifts skip this list.
                                if (gift.isPng() && !gift.isWebm() && !gift.isH264() || gift.is3DGift()) {
                                    // Not cached yet, so the effect is queued for download and the
                                    // archive check is skipped.
                                    if (!videoManager.hasCachedRes(ver)) {
                                        resList.addFileEffect(effectConfig);
                                        continue;
                                    }
                                    // load again when the zip is still present
                                    String unzipPath = videoDir + ver;
                                    // Both paths are plain concatenations. For ver v12 the folder
                                    // is videoDir + "v12" and the archive is videoDir + "v12.zip".
                                    String zipPath = unzipPath + ".zip";
                                    if (FileUtilsLite.isFileExist(zipPath)) {
                                        // The extracted folder is deleted before the effect is
                                        // queued again.
                                        FileUtilsLite.deleteFile(unzipPath);
                                        resList.addFileEffect(effectConfig);
                                    }
                                }
                            }
                        }

                        // Buff effects are queued without isValidZip, cache or archive checks,
                        // each time a buff gift is scanned.
                        if (gift.isBuffGift()) {
                            GiftEffectModel buffEffect = gift.property.buff_effect;
                            if (buffEffect != null) {
                                resList.addFileEffect(buffEffect);
                            }
                        }

                        // Only one of the H264, WebM and repeatWebp lists is scanned per gift: the
                        // first one that is non-null, in that order, whatever type the gift is.
                        List<GiftEffectModel> h264 = property.effectH264;
                        if (h264 != null) {
                            for (GiftEffectModel model : h264) {
                                if (!model.isValidZip()) {
                                    continue;
                                }
                                String ver = model.ver;
                                // An uncached H264 effect is queued directly only for an H264
                                // gift. In every other case it falls through to the archive check,
                                // so it is requeued only when its .zip still exists.
                                if (gift.isH264() && !videoManager.hasCachedRes(model.ver)) {
                                    resList.addFileEffect(model);
                                    continue;
                                }
                                String unzipPath = videoDir + ver;
                                String zipPath = unzipPath + ".zip";
                                if (FileUtilsLite.isFileExist(zipPath)) {
                                    FileUtilsLite.deleteFile(unzipPath);
                                    resList.addFileEffect(model);
                                }
                            }
                        } else {
                            List<GiftEffectModel> webm = property.effectWebm;
                            if (webm != null) {
                                for (GiftEffectModel model : webm) {
                                    if (!model.isValidZip()) {
                                        continue;
                                    }
                                    String ver = model.ver;
                                    // Same rule as the H264 list, keyed on isWebm.
                                    if (gift.isWebm() && !videoManager.hasCachedRes(model.ver)) {
                                        resList.addFileEffect(model);
                                        continue;
                                    }
                                    String unzipPath = videoDir + ver;
                                    String zipPath = unzipPath + ".zip";
                                    if (FileUtilsLite.isFileExist(zipPath)) {
                                        FileUtilsLite.deleteFile(unzipPath);
                                        resList.addFileEffect(model);
                                    }
                                }
                            } else {
                                List<GiftEffectModel> webp = property.repeatWebp;
                                if (webp != null) {
                                    for (GiftEffectModel model : webp) {
                                        if (!model.isValidZip()) {
                                            continue;
                                        }
                                        String ver = model.ver;
                                        // There is no gift-type test here, so any uncached version
                                        // is queued.
                                        if (!videoManager.hasCachedRes(model.ver)) {
                                            resList.addFileEffect(model);
                                            continue;
                                        }
                                        String unzipPath = videoDir + ver;
                                        String zipPath = unzipPath + ".zip";
                                        if (FileUtilsLite.isFileExist(zipPath)) {
                                            FileUtilsLite.deleteFile(unzipPath);
                                            resList.addFileEffect(model);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Per bean, only the first entry of effect and the first of effect_new are
                // considered. Cache state comes from repeatManager.isDownloaded, and archives are
                // looked up under the custom repeat directory.
                if (customRepeats != null) {
                    String customRepeatDir = FileUtils.getCustomRepeatDir();
                    for (GiftCustomRepeatBean bean : customRepeats) {
                        if (bean != null && bean.effect != null && bean.effect.size() > 0) {
                            GiftEffectModel model = bean.effect.get(0);
                            if (model != null && model.isValidZip()) {
                                String ver = model.ver;
                                if (!repeatManager.isDownloaded(ver)) {
                                    resList.addCustomEffect(model);
                                } else {
                                    String unzipPath = customRepeatDir + ver;
                                    String zipPath = unzipPath + ".zip";
                                    if (FileUtilsLite.isFileExist(zipPath)) {
                                        FileUtilsLite.deleteFile(unzipPath);
                                        resList.addCustomEffect(model);
                                    }
                                }
                            }
                        }
                        if (bean != null && bean.effect_new != null && bean.effect_new.size() > 0) {
                            GiftEffectModel model = bean.effect_new.get(0);
                            if (model != null && model.isValidZip()) {
                                String ver = model.ver;
                                if (!repeatManager.isDownloaded(ver)) {
                                    resList.addCustomEffect(model);
                                } else {
                                    String unzipPath = customRepeatDir + ver;
                                    String zipPath = unzipPath + ".zip";
                                    if (FileUtilsLite.isFileExist(zipPath)) {
                                        FileUtilsLite.deleteFile(unzipPath);
                                        resList.addCustomEffect(model);
                                    }
                                }
                            }
                        }
                    }
                }
                return resList;
            }

            @Override
            public void onComplete(GiftResList result) {
                if (result != null) {
                    synchronized (LOCK) {
                        // If both queues were empty before this merge, loading is cleared so that
                        // a new chain starts below. With items still queued, the running chain
                        // simply picks up the additions.
                        if (pendingQueue.size() <= 0 && repeatQueue.size() <= 0) {
                            loading.set(false);
                        }
                        // No deduplication: an effect already waiting in a queue is appended
                        // again.
                        pendingQueue.addAll(result.fileEffects);
                        repeatQueue.addAll(result.customEffects);
                        pendingCount = pendingQueue.size();
                    }
                }
                // Starts a chain only when none is running. Removing earlier messages first keeps
                // a single pending step.
                if (!loading.get()) {
                    lastLoadTime = System.currentTimeMillis();
                    loading.set(true);
                    handler.removeMessages(MSG_LOAD_NEXT);
                    handler.sendEmptyMessage(MSG_LOAD_NEXT);
                }
            }
        };
        JobWorker.submit(task);
    }
}
