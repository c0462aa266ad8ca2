/*
 * Shows a centred confirm-before-send dialog with a tick box that, if ticked when sending, marks
 * the prompt as suppressed for the rest of the day. The choice lives in one preference string
 * written by setTodayNoTip and read by the static getTodayNoTip, so callers can check it without
 * building a dialog. Cancel and send report to an OnClickListener and then close the dialog.
 */
package com.bralefen.yuewan.view.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.manager.PreferenceManagerLite;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SendSureDialog implements View.OnClickListener {
    private CenterDialog sureDialog;
    /**
     * Starts unticked for each new dialog; toggled by the tick view and saved only when send is
     * pressed.
     */
    private boolean agreementSelected = false;
    public static final String TODAY_NO_TIP = "today_no_tip";
    private OnClickListener mOnClickListener;
    private TextView mSelectedTv;

    public SendSureDialog(final FragmentActivity mContext, String title, OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        sureDialog = CenterDialog.create(mContext.getSupportFragmentManager());
        sureDialog.setCancelOutside(false);
        sureDialog.setLayoutRes(R.layout.T3);//dialog布局文件
        sureDialog.setViewListener(new CenterDialog.ViewListener() {
                    @Override
                    public void bindView(View view) {
                        //绑定views
                        TextView content = view.findViewById(R.id.Fa);
                        content.setText(title);
                        mSelectedTv = view.findViewById(R.id.Da);
                        mSelectedTv.setSelected(agreementSelected);
                        view.findViewById(R.id.Ea).setOnClickListener(SendSureDialog.this);
                        view.findViewById(R.id.Ca).setOnClickListener(SendSureDialog.this);
                        view.findViewById(R.id.Ba).setOnClickListener(SendSureDialog.this);
                    }
                });
    }

    public static boolean getTodayNoTip() {
        // The stored value has the form "date&flag"; without the separator currTime stays empty,
        // never matches today, and the result is false. It is true only when the stored date
        // equals today's yyyy-MM-dd date in the default time zone and the flag is "1", so a tick
        // saved on an earlier day no longer counts.
        String[] today_no_tip = PreferenceManagerLite.getStringPreference(TODAY_NO_TIP).split("&");
        String currTime = "";
        String isch = "0";
        if (today_no_tip.length >= 2) {
            currTime = today_no_tip[0];
            isch = today_no_tip[1];
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String today = format.format(new Date());
        if (!today.equals(currTime)) {
            return false;
        }
        return isch.equals("1") ? true : false;
    }

    public void dismiss() {
        if (sureDialog.getDialog() != null) {
            sureDialog.getDialog().dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        switch (v.getId()) {
            case R.id.Ca://取消
                if (mOnClickListener != null) {
                    mOnClickListener.clickcanel();
                }
                dismiss();
                break;
            case R.id.Ba://发送
                // Send saves today's date with the tick state, so sending unticked overwrites an
                // earlier tick from the same day; cancel saves nothing.
                setTodayNoTip(agreementSelected);
                if (mOnClickListener != null) {
                    mOnClickListener.clickSend();
                }
                dismiss();
                break;
            case R.id.Ea://选中
                agreementSelected = !agreementSelected;
                mSelectedTv.setSelected(agreementSelected);
                break;
            default:
                break;
        }
    }

    public void setTodayNoTip(boolean isCheck) {
        String isCheckStr = isCheck ? "1" : "0";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String currTime = format.format(new Date());
        PreferenceManagerLite.setStringPreference(TODAY_NO_TIP, currTime + "&" + isCheckStr);
    }

    public void show() {
        if (sureDialog != null) {
            sureDialog.show();
        }
    }

    public interface OnClickListener {
        void clickcanel();

        void clickSend();
    }

}
