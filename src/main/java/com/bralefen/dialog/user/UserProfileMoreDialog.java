/*
 * Shows a profile options dialog pinned to the bottom of the screen, with two option views and two
 * views that close it. All views are looked up in onCreate, and updateTitle picks one of two title
 * strings from the isBlackPerson flag. Option taps go to the DialogClickListener and leave the
 * dialog open. The close views dismiss it without telling the listener.
 */
package com.bralefen.dialog.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtils;

public class UserProfileMoreDialog extends Dialog {
    private View cancelView;
    private View firstOptionView;
    private View secondOptionView;
    private DialogClickListener clickListener;
    private TextView titleText;

    public UserProfileMoreDialog(@NonNull Context context) {
        super(context, R.style.u7);
    }

    public void setClickListener(DialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * titleText is assigned in onCreate, so call this only after the dialog has been created.
     */
    public void updateTitle(boolean isBlackPerson) {
        if (isBlackPerson) {
            titleText.setText(StringUtils.getString(R.string.M3));
        } else {
            titleText.setText(StringUtils.getString(R.string.b4));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.Kc);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DisplayUtils.getScreenWidth(); // 宽度
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT; // 高度
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT width, WRAP_CONTENT height and BOTTOM gravity make the window span the
        // screen width, sit on the bottom edge and size itself to its content.
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        titleText = findViewById(R.id.U3);
        cancelView = findViewById(R.id.cm);
        firstOptionView = findViewById(R.id.T3);
        secondOptionView = findViewById(R.id.wP);
        // This view and cancelView both just dismiss the dialog.
        findViewById(R.id.I2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dismiss();
            }
        });
        firstOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Option taps do not dismiss the dialog, so the listener must close it if needed.
                // With no listener set, a tap is only tracked.
                if (clickListener != null) {
                    clickListener.onFirstOption();
                }
            }
        });
        secondOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (clickListener != null) {
                    clickListener.onSecondOption();
                }
            }
        });
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface DialogClickListener {
        void onFirstOption();

        void onSecondOption();
    }
}
