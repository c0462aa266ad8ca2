/*
 * Shows a centered notice dialog that a tap outside does not close, and wires three views to one
 * click handler. Each call to show stores 0 through UserUtils and logs a popup event before
 * displaying the dialog. A click on rK opens TeenagerIntroduceActivity. A click on either of the
 * other views logs a close event and calls listener.onDismiss when a listener is set, and every
 * click then dismisses the dialog.
 */
package com.bralefen.teenager;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.yuewan.view.dialog.CenterDialog;

public class TeenagerTipDialog implements View.OnClickListener {
    private Context context;
    private CenterDialog dialog;
    private CenterDialog.OnClickCenterListener listener;

    public TeenagerTipDialog(Context context, FragmentManager fragment, CenterDialog.OnClickCenterListener listener) {
        this.context = context;
        this.listener = listener;
        if (dialog == null) {
            dialog = CenterDialog.create(fragment);
            dialog.setCancelOutside(false);
            dialog.setLayoutRes(R.layout.p3);
            dialog.setViewListener(new CenterDialog.ViewListener() {
                @Override
                public void bindView(View v) {
                    v.findViewById(R.id.AK).setOnClickListener(TeenagerTipDialog.this);
                    v.findViewById(R.id.qK).setOnClickListener(TeenagerTipDialog.this);
                    v.findViewById(R.id.rK).setOnClickListener(TeenagerTipDialog.this);
                }
            });
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show() {
        if (dialog != null) {
            UserUtils.setShowTeenModeDialog(0);
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_child_protection_popup");
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        if (dialog != null) {
            // rK opens the introduction screen; the other two bound views take the else branch.
            if (v.getId() == R.id.rK) {
                Intent intent = new Intent(context, TeenagerIntroduceActivity.class);
                context.startActivity(intent);
            } else {
                // The close event is logged only when a listener is set.
                if (listener != null) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_child_protection_close");
                    listener.onDismiss();
                }
            }
            // Every click on a bound view dismisses the dialog, including the one that opens the
            // introduction screen.
            dismiss();
        }
    }

}
