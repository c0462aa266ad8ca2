/*
 * Preloads mount, border and medal resources that are not yet on disk, starting one download at a
 * time. preDownload scans a list on a background job and keeps only entries whose files are
 * missing. Its onComplete adds them to three queues and, if no chain is running, posts a load
 * message. Each message starts one download, with mounts first, then borders, then medals.
 * loadNext is registered as the listener with all three managers and posts the next message after
 * a delay. The loading flag marks a running chain and is cleared once all queues come up empty.
 */
package com.bralefen.lashou.preload;

import android.os.Message;

import com.engine.logfile.HLog;
import com.bralefen.base.WeakHandler;
import com.bralefen.lashou.manager.LaShouBorderManager;
import com.bralefen.lashou.manager.LaShouMedalManager;
import com.bralefen.lashou.manager.LaShouMountManager;
import com.bralefen.lashou.model.list.EquipmentPackBean;
import com.bralefen.lashou.model.list.EquipmentPackList;
import com.bralefen.lashou.model.list.LaShouListBean;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class LaShouResManager implements WeakHandler.IHandler, LoadNextListener {

    public static final String TAG = "lashou_tag";

    private static final int MSG_LOAD_NEXT = 1001;

    /**
     * Wait between a loadNext call and the next poll of the queues.
     */
    private static final int LOAD_DELAY_MS = 500;

    private WeakHandler handler = new WeakHandler(this);

    /**
     * True while a chain of load messages is running; onComplete posts a fresh message only when
     * this is false.
     */
    private AtomicBoolean loading = new AtomicBoolean();

    private BlockingQueue<EquipmentPackBean> mountQueue = new LinkedBlockingQueue<>();

    private BlockingQueue<EquipmentPackBean> borderQueue = new LinkedBlockingQueue<>();

    private BlockingQueue<EquipmentPackBean> medalQueue = new LinkedBlockingQueue<>();

    private LaShouMountManager mountManager;

    private LaShouBorderManager borderManager;

    private LaShouMedalManager medalManager;

    private long lastCompleteTime;

    private static LaShouResManager instance;

    /**
     * Guards both singleton creation and every poll or add on the queues, so onComplete's empty
     * check and append cannot interleave with a poll in handleMessage.
     */
    private static final Object LOCK = new Object();


    /**
     * The first call builds the instance, and its constructor registers this object with the three
     * managers.
     */
    public static LaShouResManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new LaShouResManager();
            }
        }
        return instance;
    }

    /**
     * Registers this object as the load-next listener of all three managers, so loadNext is
     * the callback they use to continue the chain.
     */
    private LaShouResManager() {
        mountManager = LaShouMountManager.getInstance();
        mountManager.setLoadNextListener(this);

        borderManager = LaShouBorderManager.getInstance();
        borderManager.setLoadNextListener(this);

        medalManager = LaShouMedalManager.getInstance();
        medalManager.setLoadNextListener(this);
    }

    @Override
    public void loadNext() {
        // Removing first collapses a burst of loadNext calls into one pending message, and each
        // call restarts the 500 ms wait.
        handler.removeMessages(MSG_LOAD_NEXT);
        handler.sendEmptyMessageDelayed(MSG_LOAD_NEXT, LOAD_DELAY_MS);
    }

    // Starts one pending download per message: mounts first, then borders, then medals.
    @Override
    public void handleMessage(Message message) {
        if (message.what == MSG_LOAD_NEXT) {
            boolean needScheduleNext = false;
            EquipmentPackBean bean = null;
            synchronized (LOCK) {
                bean = mountQueue.poll();
                while (bean == null && mountQueue.size() != 0) {
                    bean = mountQueue.poll();
                }
            }
            // No message is posted after a download starts, so the chain continues only when a
            // manager calls loadNext.
            if (bean != null) {
                needScheduleNext = true;
                mountManager.downloadWithOptions(bean.property.getEffect(), null, true, false);
            }
            if (!needScheduleNext) {
                synchronized (LOCK) {
                    bean = borderQueue.poll();
                    while (bean == null && borderQueue.size() != 0) {
                        bean = borderQueue.poll();
                    }
                }
                if (bean != null) {
                    needScheduleNext = true;
                    borderManager.downloadPng(bean.property.getEffect(), null, true);
                }
            }
            if (!needScheduleNext) {
                synchronized (LOCK) {
                    bean = medalQueue.poll();
                    while (bean == null && medalQueue.size() != 0) {
                        bean = medalQueue.poll();
                    }
                }
                if (bean != null) {
                    needScheduleNext = true;
                    medalManager.downloadPng(bean.property.getEffect(), null, true);
                }
            }
            // All three queues were empty, so the chain stops until a later onComplete starts a
            // new one.
            if (!needScheduleNext) {
                loading.set(false);
            }
        }
    }

    public void preDownload(final LaShouListBean listBean) {
        JobWorker.submit(new JobWorker.Task<LaShouResList>() {
            @Override
            public LaShouResList doInBackground() {
                HLog.d(TAG, "lashou,preDownload-start");
                LaShouResList resList = new LaShouResList();
                String dir = FileUtilsLite.getMountDir();
                EquipmentPackList equipment_pack_list = listBean.equipment_pack_list;
                if (equipment_pack_list == null) {
                    // With no pack list, onComplete gets null and adds nothing, but it still
                    // starts a chain if none is running.
                    return null;
                }
                for (EquipmentPackBean bean : equipment_pack_list.mounts_list) {
                    if (bean == null || bean.property == null || bean.property.getEffect() == null || !bean.property.getEffect().isValidZip()) {
                        continue;
                    }
                    String filename = bean.property.getEffect().ver;
                    String zipPath = dir + filename + ".zip";
                    // An old zip for this version is deleted, and whether to download is decided
                    // only by isMountDownloaded.
                    if (FileUtilsLite.fileExists(zipPath)) {
                        FileUtilsLite.deleteFile(zipPath);
                    }
                    boolean mountDownloaded = mountManager.isMountDownloaded(filename);
                    if (!mountDownloaded) {
                        resList.addMount(bean);
                        HLog.d(TAG, "lashou,preDownload-mounts-filename:" + filename);
                    }
                }

                dir = FileUtilsLite.getBorderDir();
                for (EquipmentPackBean bean : equipment_pack_list.border_list) {
                    if (bean == null || bean.property == null || bean.property.getEffect() == null || !bean.property.getEffect().isValidPng()) {
                        continue;
                    }
                    String filename = bean.property.getEffect().ver;
                    // A border or medal counts as present when a PNG named after its version
                    // exists, e.g. ver "a1" checks dir + "a1.png".
                    boolean file_exist = FileUtilsLite.fileExists(dir + filename + ".png");
                    if (!file_exist) {
                        resList.addBorder(bean);
                        HLog.d(TAG, "lashou,preDownload-border-filename:" + filename);
                    }
                }

                dir = FileUtilsLite.getMedalDir();
                for (EquipmentPackBean bean : equipment_pack_list.medal_list) {
                    if (bean == null || bean.property == null || bean.property.getEffect() == null || !bean.property.getEffect().isValidPng()) {
                        continue;
                    }
                    String filename = bean.property.getEffect().ver;
                    boolean file_exist = FileUtilsLite.fileExists(dir + filename + ".png");
                    if (!file_exist) {
                        resList.addMedal(bean);
                        HLog.d(TAG, "lashou,preDownload-medals-filename:" + filename);
                    }
                }
                return resList;
            }

            @Override
            public void onComplete(LaShouResList resList) {
                if (resList != null) {
                    synchronized (LOCK) {
                        // With all queues empty no chain can still be polling, so the flag is
                        // reset to let the check below start a new one.
                        if (mountQueue.size() <= 0
                                && borderQueue.size() <= 0
                                && medalQueue.size() <= 0) {
                            loading.set(false);
                        }
                        // Entries are not checked for duplicates, so an item queued by an earlier
                        // call and not yet polled is queued again.
                        mountQueue.addAll(resList.mounts);
                        borderQueue.addAll(resList.borders);
                        medalQueue.addAll(resList.medals);
                    }
                }
                if (!loading.get()) {
                    lastCompleteTime = System.currentTimeMillis();
                    HLog.d(TAG, "lashou,preDownload-onComplete");
                    // The flag is set before posting, so a second onComplete arriving before the
                    // first message is handled does not post another.
                    loading.set(true);
                    handler.removeMessages(MSG_LOAD_NEXT);
                    handler.sendEmptyMessage(MSG_LOAD_NEXT);
                }
            }
        });
    }
}
