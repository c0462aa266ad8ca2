/*
 * Bottom dialog offering three choices on leaving a room: exit, minimise, or just close the
 * dialog. Each choice dismisses the dialog and then reports to an optional listener, and the back
 * key only dismisses without telling the listener. Title and message text can be replaced after
 * construction.
 */
package com.bralefen.proom.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.CustomBaseDialog;
import com.bralefen.base.dialog.BottomShowDialog;

/**
 * 退出房间的对话框
 */

public class CloseRoomDialog extends BottomShowDialog {
    private LinearLayout mLlDismiss;
    private LinearLayout mLlExit;
    private LinearLayout mLlMini;

    private TextView mTvTitle;
    private TextView mTvMessage;

    /**
     * Optional; with none set, every button still dismisses the dialog but nothing else happens.
     */
    private OnCloseRoomDialogListener listener;

    public CloseRoomDialog(Context context) {
        super(context);
        mLlDismiss = findViewById(R.id.vp);
        mLlExit = findViewById(R.id.qp);
        mLlMini = findViewById(R.id.tp);

        mTvTitle = findViewById(R.id.V7);
        mTvMessage = findViewById(R.id.U7);
        // Returning true consumes the back press, so only the dismiss runs and no listener method
        // is called.
        setOnBackPressedListener(new CustomBaseDialog.OnBackPressedListener() {
            @Override
            public boolean onBackPressed() {
                dismiss();
                return true;
            }
        });
        // The minimise option dismisses, writes a log line, then notifies the listener.
        mLlMini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dismiss();
                HLog.write2File("TopRoomInfoHolder", "--->CloseRoomDialog mLlMini onClick");
                if (listener != null) {
                    listener.onMiniClick();
                }
            }
        });
        // The exit option writes its log line before dismissing, the reverse of the minimise
        // order.
        mLlExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                HLog.write2File("CloseRoomDialog", "CloseRoomDialog mLlExit onClick");
                dismiss();
                if (listener != null) {
                    listener.onExitClick();
                }
            }
        });

        mLlDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dismiss();
                if (listener != null) {
                    listener.onDismissClick();
                }
            }
        });
    }

    /**
     * The null check covers a layout that lacks the message view, so the call then does nothing.
     */
    public void setMessage(String msg) {
        if (mTvMessage != null) {
            mTvMessage.setText(msg);
        }
    }

    public void setTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    public void setListener(OnCloseRoomDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.M2;
    }

    /**
     * Exactly one of these methods runs per button tap, always after the dialog has been
     * dismissed.
     */
    public interface OnCloseRoomDialogListener {
        void onExitClick();

        void onMiniClick();

        void onDismissClick();
    }

}
