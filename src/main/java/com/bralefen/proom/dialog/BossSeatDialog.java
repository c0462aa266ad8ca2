/*
 * Bottom dialog that shows one seat holder's avatar, seat number and nickname with a
 * remaining-time readout, or a tip text when the seat is empty or the time has run out. Callers
 * push data through updateSeat and start the timer through startCountdown. The timer posts to a
 * WeakHandler on the main looper, whose callback redraws the countdown or falls back to the tip
 * view. showTip and showUserInfo toggle the same four views in opposite ways, so exactly one
 * layout is visible at a time.
 */
package com.bralefen.proom.dialog;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.dialog.BottomShowDialog;
import com.bralefen.bean.chat.BossSeatUserInfoBean;
import com.bralefen.proom.view.ProomPowerSeatView;
import com.bralefen.utils.StringUtils;

import java.util.Locale;

public class BossSeatDialog extends BottomShowDialog implements WeakHandler.IHandler {
    ProomPowerSeatView seatView;
    TextView seatNumberView;
    TextView nicknameView;
    TextView countdownView;
    TextView tipView;
    ImageView closeButton;

    /**
     * Whole seconds left, set by startCountdown and only read by handleMessage.
     */
    int remainingSeconds;
    WeakHandler handler;

    BossSeatUserInfoBean userInfo;
    String tipText;

    public BossSeatDialog(Context context, OnClickListener clickListener) {
        super(context);

        // A dim amount of zero keeps the content behind the dialog undarkened.
        getWindow().setDimAmount(0);

        seatView = findViewById(R.id.Y9);
        seatView.setSizes(110, 100, 68, 68);

        seatNumberView = findViewById(R.id.tx);
        nicknameView = findViewById(R.id.Z9);
        countdownView = findViewById(R.id.aa);
        tipView = findViewById(R.id.ba);
        closeButton = findViewById(R.id.sx);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The dialog is dismissed before the listener runs, and the listener gets whatever
                // userInfo was last set, which may be null if only a tip was shown.
                dismiss();

                // 页面关闭
                if (clickListener != null) {
                    clickListener.onCloseClick(userInfo);
                }
            }
        });

        // Bound to the main looper so handleMessage can touch views no matter which thread calls
        // startCountdown.
        handler = new WeakHandler(this, Looper.getMainLooper());
    }

    /**
     * Clears the seat image by passing null and hides every user field, leaving only the tip. It
     * is used both for an empty seat and when the countdown reaches zero or below.
     */
    private void showTip() {
        seatView.setBossSeatInfo(null);
        seatNumberView.setVisibility(View.GONE);
        nicknameView.setVisibility(View.GONE);
        countdownView.setVisibility(View.GONE);

        tipView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(tipText)) {
            // Turns each literal backslash-n pair in the server text into a real line break padded
            // with spaces. If tipText was never set, the tip view keeps its previous text.
            tipView.setText(tipText.replace("\\n", " \n "));
        }
    }

    /**
     * Requires a non-null userInfo. The countdown view is made visible here, but its text comes
     * only from handleMessage.
     */
    private void showUserInfo() {
        seatView.setBossSeatInfo(userInfo);

        nicknameView.setText(userInfo.getNickname());

        // The bean value is zero-based, so 0 is shown as seat 1.
        seatNumberView.setText(StringUtils.getString(R.string.Eg, userInfo.getBean() + 1));

        seatNumberView.setVisibility(View.VISIBLE);
        nicknameView.setVisibility(View.VISIBLE);
        countdownView.setVisibility(View.VISIBLE);

        tipView.setVisibility(View.GONE);
    }

    /**
     * The message code 1 is not inspected by handleMessage; any message triggers one redraw from
     * remainingSeconds.
     */
    public void startCountdown(int sec) {
        remainingSeconds = sec;
        handler.sendEmptyMessage(1);
    }

    public void updateSeat(String tip, int newSeat, BossSeatUserInfoBean userInfo) {
        // An empty or null tip keeps the previously stored tip rather than clearing it.
        if (!TextUtils.isEmpty(tip)) {
            this.tipText = tip;
        }
        this.userInfo = userInfo;
        seatView.setBossSeatInfo(userInfo);
        if (this.userInfo == null) {
            showTip();
        } else {
            showUserInfo();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m3;
    }

    @Override
    public void handleMessage(Message msg) {
        if (remainingSeconds > 0) {
            countdownView.setVisibility(View.VISIBLE);

            countdownView.setText("剩余时间 " + String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    remainingSeconds / 3600, (remainingSeconds % 3600) / 60, (remainingSeconds % 60)));
        } else {
            showTip();
        }
    }

    public interface OnClickListener {
        void onCloseClick(BossSeatUserInfoBean bean);

        void onSeatClick(int pos);
    }
}
