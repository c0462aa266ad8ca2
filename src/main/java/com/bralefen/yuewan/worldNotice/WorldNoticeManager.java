/*
 * Queues incoming world notices and plays them one at a time on whichever WorldNoticeView is
 * bound, through a single WorldAnimation. pushData filters and queues a notice. excuteAnimation
 * picks the first queued notice that is neither already shown nor expired, and the animation's end
 * callback moves that notice into the queue's remain data and starts the next. Binding another
 * view, or unbinding, cancels the running animation and counts its notice as shown. The
 * generateTime of the last shown notice is kept in preferences under PRE_TAG.
 */
package com.bralefen.yuewan.worldNotice;

import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.yuewan.widget.PreferencesUtils;

public class WorldNoticeManager {
    public static final String TAG = "WorldNoticeManager";
    private static WorldNoticeManager mInstance;

    private static final String PRE_TAG = "world_notice_last_play_time";
    private long currentShowTime;
    private WorldNoticeQueue dataQueue;
    private WorldAnimation worldAnimation;
    private WorldNoticeBean targetBean;
    private WorldNoticeView targetView;
    /**
     * Set on cancel so that the onAnimationEnd which follows a cancel neither removes a second
     * notice nor schedules playback again; cleared on start and at each end.
     */
    private boolean cancelEventOccur;

    private WorldNoticeManager() {
        dataQueue = new WorldNoticeQueue();
        worldAnimation = new WorldAnimation();
        worldAnimation.init();
        worldAnimation.setCallBack(new WorldAnimation.UpdateViewCallBack() {
            @Override
            public void onViewLocation(float x) {
                if (targetView != null) {
                    targetView.onViewLocation(x);
                }
            }

            @Override
            public void onEnterAnimationEnd() {
                if (targetView != null) {
                    targetView.onEnterAnimationEnd();
                }
            }

            @Override
            public void onExitAnimationStart() {
                if (targetView != null) {
                    targetView.onExitAnimationStart();
                }
            }

            @Override
            public void onAnimationStart() {
                if (targetView != null) {
                    targetView.onAnimationStart(targetBean);
                }
                cancelEventOccur = false;
            }

            @Override
            public void onAnimationEnd() {
                if(targetView!=null){
                    targetView.onWorldAnimationEnd();
                }
                // On a normal end, the finished notice is removed from the queue and recorded as
                // shown, and the next one is scheduled.
                if(!cancelEventOccur) {
                    removeAndPutInRemainMap();
                    doAnimation();
                }
                cancelEventOccur = false;
            }

            @Override
            public void onAnimationCancel() {
                if(targetView!=null){
                    targetView.onWorldAnimationEnd();
                }
                // excuteExitAnimation already removed the notice before cancelling, so only the
                // next playback is scheduled here.
                doAnimation();
                cancelEventOccur = true;
            }
        });
        currentShowTime = PreferencesUtils.getLong(PRE_TAG, 0L);
    }

    /**
     * Created lazily on first call; synchronized so that two threads cannot create two instances.
     */
    public static synchronized WorldNoticeManager getInstance() {
        if (mInstance == null) {
            mInstance = new WorldNoticeManager();
        }
        return mInstance;
    }

    /**
     * Drops a notice that is already in remain data or whose invalideTime has passed; otherwise
     * queues it and schedules playback, which starts nothing while an animation runs or no view is
     * bound.
     */
    public void pushData(WorldNoticeBean bean) {
        if(dataQueue.containsRemainData(bean)){
            LivingLog.log(TAG, "dismiss message, containsRemainData");
            return;
        }
        long currentTime = System.currentTimeMillis();
        if (bean.invalideTime < currentTime) {
            LivingLog.log(TAG, "dismiss message, invalideTime old");
            return;
        }
        dataQueue.push(bean);
        doAnimation();
    }

    public void bindView(WorldNoticeView view) {
        // Switching to a different view cancels the current animation and counts its notice as
        // shown, so it is not replayed on the new view; rebinding the same view only retries
        // playback.
        if (this.targetView != null && this.targetView != view) {
            excuteExitAnimation();
        }
        if (view != null) {
            LivingLog.log(TAG, "bindView: " + view);
        }
        this.targetView = view;
        excuteAnimation();
    }

    public void unBindView(WorldNoticeView view) {
        // A call for a view that is not the bound one is ignored, so a stale view cannot unbind
        // its replacement.
        if (targetView != null && targetView != view) {
            return;
        }
        if (view != null) {
            LivingLog.log(TAG, "unBindView: " + view);
        }
        excuteExitAnimation();
        if (targetView != null) {
            targetView.onWorldAnimationEnd();
        }
        this.targetView = null;
    }

    private void excuteExitAnimation() {
        LivingLog.log(TAG, "is in last animation, nolonger dispaly");
        removeAndPutInRemainMap();
        worldAnimation.clearAnimation();
    }

    /**
     * Schedules excuteAnimation through JobWorker.submitOnUiThread instead of calling it directly;
     * pushData and both animation end callbacks go through here, while bindView calls
     * excuteAnimation directly.
     */
    private void doAnimation() {
        JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
            @Override
            public void onComplete(Object object) {
                excuteAnimation();
            }
        });
    }

    /**
     * Starts nothing while no view is bound or an animation runs. Otherwise it walks the queue
     * head and removes entries that are found in remain data or are past invalideTime. The first
     * valid one becomes targetBean and is animated but left in the queue, and
     * removeAndPutInRemainMap takes it out when its animation ends or is cleared.
     */
    private void excuteAnimation() {
        if (targetView != null
                && !worldAnimation.isInAnimation()
                && dataQueue.hasData()
        ) {
            WorldNoticeBean bean;
            while (dataQueue.hasData()) {
                bean = dataQueue.get();
                if(dataQueue.containsRemainData(bean)){
                    LivingLog.log(TAG, "dismiss message, containsRemainData");
                    dataQueue.remove();
                    continue;
                }
                long currentTime = System.currentTimeMillis();
                if (bean.invalideTime >= currentTime) {
                    targetBean = bean;
                    worldAnimation.doAnim(bean);
                    return;
                }
                LivingLog.log(TAG, "dismiss message, invalideTime old");
                dataQueue.remove();
            }
        }
    }


    /**
     * Removes the queue's head, stores its generateTime in memory and in preferences, and adds it
     * to remain data so that later pushes and queue scans skip it; a null head changes nothing.
     */
    private void removeAndPutInRemainMap() {
        WorldNoticeBean bean = dataQueue.remove();
        if (bean != null) {
            currentShowTime = bean.generateTime;
            PreferencesUtils.putLong(PRE_TAG, currentShowTime);
            dataQueue.addRemainData(bean);
        }
    }
}
