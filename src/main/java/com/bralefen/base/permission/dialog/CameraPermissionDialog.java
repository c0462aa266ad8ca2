/*
 * Shows a camera permission prompt as a CustomDialog built from the camera layout, and passes the
 * prompt's buttons and dismissal on to the caller and to PermissionManager. show() returns early
 * when the activity is finishing or destroyed. Otherwise it creates a new dialog, stores it in the
 * field that dismiss() reads, attaches the listener and shows it. When the activity's requested
 * orientation is exactly landscape, three views in the shown layout get fixed sizes and margins
 * afterwards.
 */
package com.bralefen.base.permission.dialog;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bralefen.base.permission.PermissionManager;
import com.bralefen.base.viewcontroller.ActivityConfigurationChangedListener;
import com.bralefen.baseui.R;
import com.bralefen.dialog.CustomDialog;
import com.bralefen.utils.DeviceUtils;

/**
 * 拍摄权限申请弹窗
 */
public class CameraPermissionDialog implements PermissionDialogInterface {


    /**
     * Used for the lifecycle check, as the dialog's context, for dp conversions and as the
     * argument to openAppSettings.
     */
    private final Activity activity;
    /**
     * Null until show() passes its lifecycle check, and replaced on every later show(), so
     * dismiss() only reaches the most recent dialog.
     */
    private CustomDialog dialog;
    /**
     * May be null; onFail is the only method this class invokes on it.
     */
    private final PermissionManager.PermissionRequstCallBack callback;

    public CameraPermissionDialog(Activity activity, PermissionManager.PermissionRequstCallBack callback) {
        this.activity = activity;
        this.callback = callback;
    }


    /**
     * 取消弹窗显示
     */
    @Override
    public void dismiss() {
        // Covers dismiss() before any show(), or after show() returned early, and skips a dialog
        // that is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * 显示提示窗。
     */
    @Override
    public void show() {
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices are
        // checked with isFinishing alone.
        if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }
        dialog = new CustomDialog(activity, R.style.permission_dialog, R.layout.camera_permission_layout);
        // Read once before showing; only SCREEN_ORIENTATION_LANDSCAPE itself matches below, so
        // sensor landscape or a rotated unspecified orientation keeps the layout's own sizes.
        final int requstedScreenOrientation = activity.getRequestedOrientation();
        ActivityConfigurationChangedListener configurationChangedListener = new ActivityConfigurationChangedListener() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                if (dialog != null && dialog.isShowing()) {//配置变化时关闭正在显示的弹窗
                    dialog.dismiss();
                }
            }
        };
        dialog.setDismissListener(new CustomDialog.DismissListener() {
            @Override
            public void Trigger(Object o) {
                // Whatever object Trigger receives is ignored; the caller only learns of a
                // failure.
                if (callback != null) {
                    callback.onFail();

                }
            }

            @Override
            public void onCLickOk() {
                if (activity != null)
                    PermissionManager.openAppSettings(activity);
            }

            @Override
            public void onClickCancel() {

            }
        });
        // The landscape adjustments below run after show() and are applied with setLayoutParams,
        // which requests a new layout pass.
        dialog.show();
        if (requstedScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//横屏时需要修正弹窗尺寸
            View layout_contentRoot = dialog.getRootView().findViewById(R.id.permission_content_root);
            // The cast requires permission_content_root to sit directly in a FrameLayout; any
            // other parent throws ClassCastException.
            FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) layout_contentRoot.getLayoutParams();
            // The root gets a fixed 260dp height, replacing what the layout file declares.
            rootParams.height = DeviceUtils.dpToPx(activity, 260.0F);
            rootParams.bottomMargin = DeviceUtils.dpToPx(activity, 7.0F);
            layout_contentRoot.setLayoutParams(rootParams);

            View layout_content1 = dialog.getRootView().findViewById(R.id.permission_content_container);
            // The container must be a direct child of a RelativeLayout for this cast to succeed.
            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) layout_content1.getLayoutParams();
            // Full width with 7dp on the top, left and right and no bottom margin.
            containerParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            containerParams.bottomMargin = DeviceUtils.dpToPx(activity, 0.0F);
            containerParams.topMargin = DeviceUtils.dpToPx(activity, 7.0F);
            containerParams.leftMargin = DeviceUtils.dpToPx(activity, 7.0F);
            containerParams.rightMargin = DeviceUtils.dpToPx(activity, 7.0F);
            layout_content1.setLayoutParams(containerParams);


            ScrollView layout_content = dialog.getRootView().findViewById(R.id.permission_scroll);
            RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) layout_content.getLayoutParams();
            // A 7dp gap under the scroll area, matching the root's bottom margin.
            scrollParams.bottomMargin = DeviceUtils.dpToPx(activity, 7.0F);
            layout_content.setLayoutParams(scrollParams);
        }
    }


}
