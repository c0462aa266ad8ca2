/*
 * Builds a full-width dialog menu with de-friend, share, report and start-live items for the user
 * given at construction, and routes each tap to a ButtonMoreListener. The dialog and its views are
 * created on the first show call and then reused. setOptions stores the live-item flags, and each
 * show applies them and re-reads the user's block status before displaying. Each item click
 * dismisses the dialog first and then calls the matching listener method, except the item with id
 * T5, which only dismisses.
 */
package com.bralefen.personal;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtils;

public class PersonalMorePopupMenu implements View.OnClickListener {
    /**
     * Null until the first show; onClick checks it before dismissing.
     */
    private Dialog dialog;
    private TextView deFriendView;

    public PersonalMorePopupMenu(String userId) {
        this.userId = userId;
    }

    public interface ButtonMoreListener {
        abstract void onClickDeFriend();

        abstract void onClickShare();

        abstract void onClickReport();

        abstract void onClickSettingStartLive();
    }

    private TextView shareView;
    private TextView liveView;
    private View liveDivider;
    private Context context;
    private boolean hideLive = false;
    private String userId;
    private boolean isLiving = false;

    View menuView = null;

    private void initView(Context context) {
        // Inflated with no parent; the dialog supplies the layout params in setContentView.
        menuView = LayoutInflater.from(context).inflate(R.layout.ka, null);

        dialog = new Dialog(context, R.style.u7);
        dialog.setContentView(menuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);

        deFriendView = menuView.findViewById(R.id.rw);
        shareView = menuView.findViewById(R.id.uw);
        liveView = menuView.findViewById(R.id.tw);
        liveDivider = menuView.findViewById(R.id.ZG);
        final View btnReport = menuView.findViewById(R.id.sw);
        btnReport.setOnClickListener(this);
        shareView.setOnClickListener(this);
        liveView.setOnClickListener(this);
        menuView.findViewById(R.id.T5).setOnClickListener(this);
        deFriendView.setOnClickListener(this);
    }

    private void updateLiveItem(boolean hideLive, boolean isLiving) {
        // The divider follows the live item, so no stray separator is left when the item is
        // hidden.
        if (hideLive) {
            liveView.setVisibility(View.GONE);
            liveDivider.setVisibility(View.GONE);
        } else {
            liveView.setVisibility(View.VISIBLE);
            liveDivider.setVisibility(View.VISIBLE);
        }
        // The label is chosen from isLiving even when the item is hidden.
        if (isLiving) {
            liveView.setText(StringUtils.getString(R.string.Hf));
        } else {
            liveView.setText(StringUtils.getString(R.string.Mf));
        }
    }

    /**
     * Only stores the flags; they take effect at the next show.
     */
    public void setOptions(boolean hideLive, boolean isLiving) {
        this.hideLive = hideLive;
        this.isLiving = isLiving;
    }

    public void setShareVisible(boolean visible) {
        // menuView exists only after the first show, so this must be called after it.
        menuView.findViewById(R.id.uw).setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            // With share hidden, the report row gets another background.
            menuView.findViewById(R.id.sw).setBackgroundResource(R.drawable.f6);
        }
    }

    public void show(Context context, View rootView, ButtonMoreListener listener) {
        this.moreListener = listener;
        if (dialog == null) {
            // Later calls reuse the same dialog and views, so inflation keeps the first call's
            // context.
            initView(context);
        }
        this.context = context;
        // Block status is read on every show, so the label follows changes made between openings.
        if (BlackManager.getInstance().isBlocked(userId)) {
            deFriendView.setText(StringUtils.getString(R.string.Pf));
        } else {
            deFriendView.setText(StringUtils.getString(R.string.m2));
        }
        updateLiveItem(hideLive, isLiving);


        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        // Places the dialog just below the status bar and stretches it to the screen width.
        params.y = DisplayUtils.getStatusBarHeight();
        params.width = DisplayUtils.getScreenWidth();
        window.setAttributes(params);
        dialog.show();
    }

    /**
     * Replaced on every show call with the listener passed there.
     */
    public ButtonMoreListener moreListener;

    @Override
    public void onClick(View v) {
		Tracker.onClick(v);
        switch (v.getId()) {
            case R.id.T5:
                // The item with id T5 only closes the menu and calls no listener.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.rw:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The listener is optional; with none set, the tap only closes the menu.
                if (moreListener != null) {
                    moreListener.onClickDeFriend();

                }
                break;
            case R.id.tw:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (moreListener != null) {
                    moreListener.onClickSettingStartLive();
                }
                break;
            case R.id.sw:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (moreListener != null) {
                    moreListener.onClickReport();
                }
                break;
            case R.id.uw:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (moreListener != null) {
                    moreListener.onClickShare();
                }
                break;
        }
    }
}
