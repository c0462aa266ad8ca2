/*
 * Collects push live beans in a shared list, and a background timer drains that list once per
 * second, posting any drained beans together as one SnackBarBean on the default event bus.
 * Producers call addPushBean and removeBeanByLiveId, while the timer task empties the list through
 * takePendingBeans and clear discards it. Each method here that touches the list synchronizes on
 * the class object, so all instances share one lock. The timer starts in the constructor, so every
 * instance, including the one built by getInstance, runs its own timer thread.
 */
package com.bralefen.snackbar.bar;

import android.text.TextUtils;

import com.bralefen.manager.EventBusManager;
import com.bralefen.push.bean.PushLiveBean;
import com.bralefen.snackbar.SnackBarBean;
import com.bralefen.utils.LivingLog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SnackBarHelper {
    private static SnackBarHelper instance;

    private Timer timer;

    public static String ONLY_DAY_TAG = "ONLY_DAY";

    private static final long INTERVAL_MILLIS = 5 * 60 * 1000; //五分钟


    public byte[] lock = new byte[]{};

    //累计添加的数量
    public int pendingCount = 0;

    public static SnackBarHelper getInstance() {
        synchronized (SnackBarHelper.class) {
            if (instance == null) {
                instance = new SnackBarHelper();
            }
        }
        return instance;
    }

    /**
     * Copies and then empties the list inside one lock, so a bean added concurrently lands either
     * in this batch or the next, never both. Returns an empty list rather than null when nothing
     * is pending.
     */
    public ArrayList<PushLiveBean> takePendingBeans() {
        ArrayList<PushLiveBean> pendingBeansTmp = new ArrayList<PushLiveBean>();
        synchronized (SnackBarHelper.class) {
            if (pendingBeans != null && pendingBeans.size() > 0) {
                pendingBeansTmp.addAll(pendingBeans);
                pendingBeans.clear();
            }
        }
        return pendingBeansTmp;
    }

    public void clear() {
        synchronized (SnackBarHelper.class) {
            if (pendingBeans != null && pendingBeans.size() > 0) {
                pendingBeans.clear();
            }
        }

    }


    public ArrayList<PushLiveBean> pendingBeans = new ArrayList<PushLiveBean>();


    /**
     * Field initializers, including pendingBeans and timerTask, run before this body, so the task
     * and list exist when startTimer schedules the task.
     */
    public SnackBarHelper() {
        startTimer();
        pendingCount = 0;
    }

    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            ArrayList<PushLiveBean> tmpBeans = takePendingBeans();

            // An empty drain posts nothing, so subscribers only hear about non-empty batches.
            if (tmpBeans != null && tmpBeans.size() > 0) {

                SnackBarBean snackBarBean = new SnackBarBean();
                snackBarBean.snackbar = new ArrayList<>();
                snackBarBean.snackbar.addAll(tmpBeans);
                EventBusManager.getInstance().getDefaultBus().post(snackBarBean);

                LivingLog.logTag("PushNotification","snackBarBean.list.size===="+snackBarBean.snackbar.size());
                LivingLog.logTag("PushNotification","TimerTask------发送通知"); 
            }
        }
    };

    /**
     * 启动定时器
     */
    private void startTimer() {
        timer = new Timer();
        // First run after one second, then every second; a Timer runs its tasks on its own
        // background thread, so the event is posted off the main thread.
        timer.schedule(timerTask, 1000, 1000);
    }

    public void addPushBean(PushLiveBean bean) {
        if (bean != null) {
            synchronized (SnackBarHelper.class) {
                // pendingBeans is a public field and could have been set to null from outside, so
                // it is recreated here before adding.
                if (pendingBeans == null) {
                    pendingBeans = new ArrayList<PushLiveBean>();
                }
                pendingBeans.add(bean);
                pendingCount++;
            }
        }
    }

    public void removeBeanByLiveId(String liveid) {
        // An empty or null id matches nothing, so it returns before taking the lock.
        if (TextUtils.isEmpty(liveid)) {
            return;
        }
        synchronized (SnackBarHelper.class) {
            if (pendingBeans != null && pendingBeans.size() > 0) {
                for (int i = 0; i < pendingBeans.size(); i++) {
                    if (pendingBeans.get(i) != null &&
                            !TextUtils.isEmpty(pendingBeans.get(i).mLiveid) &&
                            pendingBeans.get(i).mLiveid.equals(liveid)) {
                        // Only the first bean with a matching mLiveid is removed; later beans with
                        // the same id stay queued.
                        pendingBeans.remove(i);
                        return;
                    }
                }
            }

        }
    }

}
