/*
 * Decides, before an action in noble invisible mode, whether to show a tip dialog, using a static
 * on/off switch and a saved "don't show again" choice. The outcome reaches the caller through
 * InvisibleDialogCallBack: onSkip when no dialog is needed, or onCancel and onConfirm from the
 * dialog buttons.
 */
package com.prinono.zego;

import android.app.Activity;
import android.content.Context;

import com.bralefen.dialog.CustomDialogWithNotShowAgain;
import com.bralefen.im.R;
import com.bralefen.manager.PreferenceManagerIM;
import com.bralefen.utils.StringUtilsLite;

/**
 * 贵族隐身的判定和弹窗
 */
public class NobleInvisibleHelper {

    private static NobleInvisibleHelper instance;
    /**
     * Static, so one value is shared by every caller; it starts false, and this class does not
     * save it.
     */
    private static boolean enabled = false;
    //隐身开关
    public static boolean isEnabled() {
        return enabled;
    }
    public static void setEnabled(boolean open){
        enabled = open;
    }

    private NobleInvisibleHelper(){}

    /**
     * Created on the first call and reused after that.
     */
    public static NobleInvisibleHelper getInstance(){
        if(instance == null){
            synchronized (NobleInvisibleHelper.class){
                if(instance == null)
                    instance = new NobleInvisibleHelper();
            }
        }
        return instance;
    }
    public interface InvisibleCallBack{
        //隐身判断，可进行下一步操作
        void onInvisible();
    }

    public interface InvisibleDialogCallBack{
        //关闭时调用
        void onCancel();
        //确认时调用
        void onConfirm();
        //不弹dialog，可直接进行下一步
        void onSkip();
    }


    /**
     * Only an Activity can count as finishing; null and other contexts, such as an application
     * context, return false.
     */
    public boolean isActivityFinishing(Context context) {
        if (context == null) {
            return false;
        }

        if (context instanceof Activity) {
            return ((Activity)context).isFinishing();
        }
        return false;
    }

    /**
     * Switch off: onSkip with no dialog, or nothing if the activity is finishing. Switch on with
     * "don't show again" saved: onSkip. Otherwise the tip dialog is shown.
     */
    public void handleInvisible(final Context context, final InvisibleDialogCallBack callBack){
        //隐身
        if (isEnabled()) {
            //点了不再提醒
            if(PreferenceManagerIM.isNobleInvisibleDialogSuppressed()) {
                if (callBack != null) {
                    callBack.onSkip();
                }
                return;
            }
        } else {
            // This finishing check runs only when the switch is off; with the switch on, the
            // dialog is built without it.
            if (isActivityFinishing(context)) {
                return;
            }
            if(callBack != null){
                callBack.onSkip();
            }
            return;
        }
        // Each call creates a new dialog, which is not kept after this call.
        final CustomDialogWithNotShowAgain dialog = new CustomDialogWithNotShowAgain(context);
        dialog.setContentText(StringUtilsLite.getString(R.string.noble_invisible_tip));
        dialog.show();
        dialog.setDismissListener(new CustomDialogWithNotShowAgain.DismissListener() {
            // Saves the checkbox state without calling back, so the caller hears nothing from a
            // plain dismiss.
            @Override
            public void onDismiss(boolean bDoNotShowAgain) {
                if (isActivityFinishing(context)) {
                    return;
                }
                // Saving on every close path means an unchecked box writes false and the dialog
                // shows again next time.
                PreferenceManagerIM.setNobleInvisibleDialogSuppressed(bDoNotShowAgain);
            }
            @Override
            public void onCancelClick(boolean bDoNotShowAgain) {
                if (isActivityFinishing(context)) {
                    return;
                }
                // The caller is told before the choice is saved.
                if(callBack != null) {
                    callBack.onCancel();
                }
                PreferenceManagerIM.setNobleInvisibleDialogSuppressed(bDoNotShowAgain);

            }
            @Override
            public void onConfirmClick(boolean bDoNotShowAgain) {
                if (isActivityFinishing(context)) {
                    return;
                }
                // As with cancel, the callback runs first and the choice is saved after.
                if(callBack != null) {
                    callBack.onConfirm();
                }
                PreferenceManagerIM.setNobleInvisibleDialogSuppressed(bDoNotShowAgain);
            }

            @Override
            public void onResult(Object o) {

            }
        });
    }
}
