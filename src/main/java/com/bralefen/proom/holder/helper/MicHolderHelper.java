/*
 * Drives the boss seat dialog and a one-second countdown whose remaining seconds go to both the
 * click listener and the dialog. requestBossInfo starts the countdown from server data.
 * showBossSeat and updateBossSeat redraw the seat and restart or reset the countdown. Only one
 * timer runs at a time, because each start cancels the previous one. After release sets the
 * released flag, late responses, ticks and further calls are ignored.
 */
package com.bralefen.proom.holder.helper;

import android.content.Context;
import android.os.CountDownTimer;

import com.bralefen.bean.chat.BossSeatUserInfoBean;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.proom.bean.BigBossBean;
import com.bralefen.proom.dialog.BossSeatDialog;
import com.bralefen.utils.LivingLog;
import com.bralefen.yuewan.net.HttpNetHelper;

public class MicHolderHelper {
    private BossSeatDialog bossSeatDialog;
    private BossSeatDialog.OnClickListener clickListener;
    private CountDownTimer countDownTimer;
    private boolean released;
    private Context context;

    public MicHolderHelper(Context context) {
        this.context = context;
    }

    public void resetCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (clickListener != null) {
            clickListener.onSeatClick(0);
        }
        if (bossSeatDialog != null) {
            bossSeatDialog.startCountdown(0);
        }
    }

    /**
     * The flag is set first so a pending response or tick returns early. The dialog is dismissed
     * and cleared before resetCountDown, so only the listener receives the final 0. Clearing
     * context stops a new dialog from being built.
     */
    public void release() {
        released=true;
        if (bossSeatDialog != null) {
            bossSeatDialog.dismiss();
            bossSeatDialog = null;
        }
        resetCountDown();
        if(countDownTimer!=null){
            countDownTimer=null;
        }
        clickListener=null;
        context=null;
    }

    public void requestBossInfo( String mRoomId, OnBossInfoListener listener) {
        HttpNetHelper.bigBossInfo(mRoomId, new ModelRequestListener<BigBossBean>() {
            // Failures are only logged; the OnBossInfoListener is not called.
            @Override
            public void onFailure(HttpError errorType,  int errorCode, String msg,  BigBossBean response) {
                LivingLog.log("","");
            }

            // The listener is called even when the response or its info is null; the countdown
            // starts only when info is present.
            @Override
            public void onResponse( BigBossBean response) {
                if(released){
                    return;
                }
                if (response != null&&response.getInfo()!=null) {
                    startCountDown(response.getInfo().getCount_down());
                }
                if (listener != null) {
                    listener.onBossInfo(response);
                }
            }

            @Override
            public void onAsyncResponse( BigBossBean response) {

            }
        });

    }

    public void setClickListener( BossSeatDialog.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * The dialog is built once and reused. A null userBean resets the countdown to 0 instead of
     * starting it.
     */
    public void showBossSeat( String uid,  BossSeatUserInfoBean userBean, int countDown) {
        if(released){
            return;
        }
        if (bossSeatDialog == null && context != null) {
            bossSeatDialog = new BossSeatDialog(context, clickListener);
        }
        bossSeatDialog.updateSeat(uid, countDown, userBean);
        if (userBean != null) {
            startCountDown(countDown);
        } else {
            resetCountDown();
        }
        bossSeatDialog.show();
    }

    /**
     * countDown is in seconds: 5 gives a 5000 ms timer ticking every 1000 ms, and integer division
     * turns 4990 ms left into 4. The product is int arithmetic, so a countDown above 2147483
     * overflows.
     */
    public void startCountDown(int countDown) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if(released){
            return;
        }
        countDownTimer = new CountDownTimer(countDown * 1000, 1000L) {
            @Override
            public void onFinish() {
                if(released){
                    return;
                }
                if (clickListener != null) {
                    clickListener.onSeatClick(0);
                }
                if (bossSeatDialog != null) {
                    bossSeatDialog.startCountdown(0);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if(released){
                    return;
                }
                int count = (int) (millisUntilFinished / 1000L);
                if (clickListener != null) {
                    clickListener.onSeatClick(count);
                }
                if (bossSeatDialog != null) {
                    bossSeatDialog.startCountdown(count);
                }
            }
        };
        countDownTimer.start();

    }

    /**
     * The dialog is redrawn only while it is showing, with an empty uid and -1 passed. A bean with
     * a positive count_down restarts the timer, while a null bean or a zero count resets it to 0.
     */
    public void updateBossSeat( BossSeatUserInfoBean infoBean) {
        if(released){
            return;
        }
        if (bossSeatDialog != null && bossSeatDialog.isShowing()) {
            bossSeatDialog.updateSeat("", -1, infoBean);
        }
        if (infoBean != null&&infoBean.getCount_down()>0) {
            startCountDown(infoBean.getCount_down());
        }else {
            resetCountDown();
        }
    }

    public interface OnBossInfoListener {
        void onBossInfo( BigBossBean bean);
    }
}
