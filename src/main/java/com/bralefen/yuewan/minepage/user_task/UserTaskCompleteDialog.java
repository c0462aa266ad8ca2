/*
 * Shows a centered dialog with a completion text and an experience value, and closes it three
 * seconds after it is shown. The constructor inflates the layout and binds the views straight
 * away, so setData can be called before show. onCreate sizes the window to full width in portrait,
 * or to 321 dp wide in landscape. By default a back press dismisses the dialog; after
 * setBackOnTouchOutside(true) it goes to the listener's onBackPressed instead.
 */
package com.bralefen.yuewan.minepage.user_task;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.utils.DisplayUtils;

public class UserTaskCompleteDialog extends Dialog {
    private TextView tvText;
    private TextView tvExp;
    /**
     * Subclasses must implement Trigger, while onBackPressed does nothing unless overridden.
     */
    public abstract static class DismissListener {
        public abstract void Trigger(Object obj);
        public void onBackPressed(){}
    }
    private DismissListener mDismissListener=null;
    private Runnable mAutoDismiss;
    /**
     * Used only to post the auto-dismiss runnable; its handleMessage does nothing.
     */
    WeakHandler m_handler = new WeakHandler(new WeakHandler.IHandler() {
        @Override
        public void handleMessage(Message msg) {
        }
    });
    private final Context context;

    public UserTaskCompleteDialog(Context context) {
        super(context, R.style.o3);
        this.context=context;
        resetStyle();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void initViews() {
        tvExp = findViewById(R.id.xN);
        tvText = findViewById(R.id.dO);
    }

    private boolean backEnable=false;
    @Override
    public void onBackPressed() {
        // With backEnable true the dialog stays open, so if no listener is set a back press does
        // nothing.
        if(!backEnable){
            super.onBackPressed();
            return;
        }
        if(mDismissListener!=null){
            mDismissListener.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DisplayUtils.getWidth();
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = DisplayUtils.dip2px(321.0f);
        }
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    public void resetStyle() {
            setContentView(R.layout.Lc);
        initViews();
    }
    public void setBackOnTouchOutside(boolean isEnable){
        this.backEnable=isEnable;
    }
    public void setData(String text, String exp) {
        // Null or empty values leave the layout's existing text in place.
        if (text!=null&&!TextUtils.isEmpty(text)){
            tvText.setText(text);
        }
        if (exp!=null&&!TextUtils.isEmpty(exp)){
            tvExp.setText(exp);
        }
    }
    public void setDismissListener(DismissListener dismissListener)
    {
        mDismissListener=dismissListener;
    }
    @Override
    public void show() {
        try{
            // Calling show on a dialog that is already visible does nothing and schedules no
            // further dismiss.
            if(isShowing())
                return;
            super.show();
            final UserTaskCompleteDialog dialog=this;
            mAutoDismiss = new Runnable() {
                @Override
                public void run() {
                    // Each show replaces mAutoDismiss. An older runnable that is still pending
                    // then finds it is no longer current and does nothing, so a dismissed and
                    // reshown dialog is not closed early by the first timer.
                    if (mAutoDismiss == this && dialog.isShowing())
                        dialog.dismiss();
                }
            };
            // If super.show throws, the exception is swallowed before this line, so no timer is
            // posted and the dialog stays unshown.
            m_handler.postDelayed(mAutoDismiss,3000L);
        }catch (Exception e){
        }
    }

}
