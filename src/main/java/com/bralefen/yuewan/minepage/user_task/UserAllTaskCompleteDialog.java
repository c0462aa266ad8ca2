/*
 * Shows a centered modal dialog with a title, a description and up to two prize images. The
 * constructor inflates the layout and looks up the views right away, so setData can fill them
 * before show is called. onCreate later sizes the window according to orientation. Clicking the
 * confirm image dismisses the dialog. The back key either cancels it normally or, once enabled
 * through setBackOnTouchOutside, is passed to an optional DismissListener instead.
 */
package com.bralefen.yuewan.minepage.user_task;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.messagebean.UserTaskMsgBean;
import com.bralefen.utils.DisplayUtils;

import java.util.List;

public class UserAllTaskCompleteDialog extends Dialog implements WeakHandler.IHandler, View.OnClickListener {

    /**
     * Optional. Only its onBackPressed is called from this class, and only when backEnable is
     * true.
     */
    private DismissListener mDismissListener = null;

    /**
     * Handler bound to this dialog as its IHandler. Messages it delivers reach handleMessage,
     * which does nothing with them.
     */
    WeakHandler m_handler = new WeakHandler(this);

    private final Context context;

    private TextView tvTitle;
    private LinearLayout llPrize;
    private TextView tvDesc;
    private ImageView ivKnow;

    private RelativeLayout rl1;
    private RelativeLayout rl2;

    private SimpleDraweeView sdv1;
    private SimpleDraweeView sdv2;

    /**
     * False by default, so the back key cancels the dialog through Dialog's own handling until
     * setBackOnTouchOutside(true) is called.
     */
    private boolean backEnable = false;

    /**
     * Callback for the host. Subclasses must implement Trigger, and may override onBackPressed,
     * which does nothing by default.
     */
    public abstract static class DismissListener {
        public abstract void Trigger(Object object);

        public void onBackPressed() {

        }
    }

    public UserAllTaskCompleteDialog(Context context) {
        // R.style.o3 is the dialog theme. resetStyle must run here so that every view field is
        // non-null before any setter such as setData is used.
        super(context, R.style.o3);
        this.context = context;
        resetStyle();
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Must run after setContentView. Otherwise findViewById returns null and the
     * setOnClickListener call below throws.
     */
    public void initViews() {
        tvTitle = findViewById(R.id.eO);
        llPrize = findViewById(R.id.Wo);
        tvDesc = findViewById(R.id.vN);
        ivKnow = findViewById(R.id.ok);
        rl1 = findViewById(R.id.eD);
        rl2 = findViewById(R.id.fD);
        sdv1 = findViewById(R.id.ME);
        sdv2 = findViewById(R.id.NE);
        ivKnow.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // In the default mode the dialog cancels itself as any Dialog would.
        if (!backEnable) {
            super.onBackPressed();
            return;
        }
        // In the enabled mode the dialog stays open unless the listener closes it, and with no
        // listener the key does nothing.
        if (mDismissListener != null) {
            mDismissListener.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        // The confirm image and any other view both reach the default branch, so every click
        // dismisses the dialog.
        switch (v.getId()) {
            case R.id.ok:
            default:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DisplayUtils.getScreenWidth() ;
        // Portrait fills the screen width. Landscape uses a fixed 321 dp width, converted to
        // pixels. Height wraps the content in both cases.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = DisplayUtils.dip2px(321f);
        }
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }



    public void resetStyle() {
        setContentView(R.layout.Ac);
        initViews();
    }

    /**
     * Sets the back-key mode read by onBackPressed. No touch-outside setting of the dialog is
     * changed here.
     */
    public void setBackOnTouchOutside(boolean cancel) {
        backEnable = cancel;
    }

    /**
     * A null bean leaves every view as it was.
     */
    public void setData(UserTaskMsgBean bean) {
        if (bean == null) {
            return;
        }
        tvTitle.setText(bean.title);
        tvDesc.setText(bean.content);
        List<String> imgs = bean.images;
        // A null image list hides the whole prize row.
        if (imgs != null) {
            llPrize.setVisibility(View.VISIBLE);
            int size = imgs.size();
            // One image fills the first slot and hides the second. Two images fill both slots, in
            // list order.
            if (size == 1) {
                rl1.setVisibility(View.VISIBLE);
                sdv1.setVisibility(View.VISIBLE);
                rl2.setVisibility(View.GONE);
                FrescoImageLoader.getInstance().loadWithDefaults(sdv1, imgs.get(0));
            } else if (size == 2) {
                rl1.setVisibility(View.VISIBLE);
                sdv1.setVisibility(View.VISIBLE);
                rl2.setVisibility(View.VISIBLE);
                sdv2.setVisibility(View.VISIBLE);
                FrescoImageLoader.getInstance().loadWithDefaults(sdv1, imgs.get(0));
                FrescoImageLoader.getInstance().loadWithDefaults(sdv2, imgs.get(1));
            } else {
                rl1.setVisibility(View.GONE);
                rl2.setVisibility(View.GONE);
            }
        } else {
            llPrize.setVisibility(View.GONE);
        }
    }

    public void setDismissListener(DismissListener listener) {
        mDismissListener = listener;
    }


    @Override
    public void show() {
        // Any exception thrown while showing is caught and dropped, so the caller sees no failure
        // from show.
        try {
            super.show();
        } catch (Exception e) {

        }
    }
}
