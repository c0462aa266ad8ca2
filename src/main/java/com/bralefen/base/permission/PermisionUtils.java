/*
 * Static helpers for Android runtime permissions. They check grants, request only the missing
 * permissions from an activity or fragment, read a result array, ask whether a rationale should be
 * shown, and show a non-cancelable allow/deny dialog that reports the choice through
 * IPermissionRequest. Below API 23, where permissions are granted at install, every check returns
 * true and no request is made.
 */
package com.bralefen.base.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bytedance.applog.tracker.Tracker;

import java.util.ArrayList;
import java.util.List;

public class PermisionUtils {
    /**
     * Looks only at grantResults and never reads permissions; an empty results array gives true.
     */
    public static boolean allGranted(String[] permissions, int[] grantResults){
        boolean allGranted = true;
        for (int i = 0 ; i < grantResults.length ; i ++) {
            if (grantResults[i]!= PackageManager.PERMISSION_GRANTED){
                allGranted = false;
                break;
            }
        }
        return allGranted;
    }

    private static boolean checkPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkSing = ContextCompat.checkSelfPermission(context, permission);
            return checkSing == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    public static boolean checkPermissions(Context context, String... permissions) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return true;
        }
        for (String permission:  permissions) {
            if(!checkPermission(context,permission)){
                return false;
            }
        }
        return true;
    }

    public static void requestFragmentPermissions(Fragment fragment, int requestCode, String... permissions){
        // Each permission is checked on its own, so only those still denied are requested; if none
        // are, no request is made and no result callback follows.
        List<String> list = new ArrayList<>();
        //将需要申请动态权限的PERMISSION放入list中
        for(String permission : permissions){
            if (!checkPermissions(fragment.getContext(), permission)){
                list.add(permission);
            }
        }

        if(list.size() > 0){
            //该方法为申请动态权限的方法，requestCode为请求的相关代码，在回调中能够取到
            //如果父fragment不为空，则调用父fragment去请求权限
            Fragment activity = fragment.getParentFragment() != null ? fragment.getParentFragment() : fragment;
            activity.requestPermissions(list.toArray(new String[0]), requestCode);
        }
    }

    public static void requestActivityPermissions(Activity activity, int requestCode, String... permissions){
        List<String> list = new ArrayList<>();
        //将需要申请动态权限的PERMISSION放入list中
        for(String permission : permissions){
            // Checked against the application context, which reports the same grant state as the
            // activity.
            if (!checkPermissions(activity.getApplicationContext(), permission)) {
                list.add(permission);
            }
        }

        // When the activity is hosted in a TabActivity, the request goes through that parent, so
        // the parent's result callback receives the answer.
        if(list.size() > 0){
            //该方法为申请动态权限的方法，requestCode为请求的相关代码，在回调中能取到
            ActivityCompat.requestPermissions((activity.getParent() != null && activity.getParent() instanceof TabActivity) ?
                            activity.getParent() : activity,
                    list.toArray(new String[0]), requestCode);
        }
    }

    /**
     * @param o :Activity 、 Fragment
     */
    public static boolean shouldShowRationale(@NonNull Object o, String... permissions){
        // Returns true at the first permission that needs a rationale. An object that is neither
        // Activity nor Fragment throws, but only once the loop runs, so an empty permissions list
        // returns false for any object.
        for (String permission: permissions){
            if (o instanceof Activity) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) o, permission)) {
                    return true;
                }
            } else if (o instanceof Fragment) {
                if (((Fragment) o).shouldShowRequestPermissionRationale(permission)) {
                    return true;
                }
            } else {
                throw new RuntimeException("the object must be Activity or Fragment");
            }
        }
        return false;
    }

    public interface IPermissionRequest {
        void onAllow();
        void onDeny();
    }

    /**
     * 展示权限提示Dialog
     *
     */
    public static void showRationaleDialog(Activity activity,
                                           String message,
                                           final IPermissionRequest request) {
        // setCancelable(false) keeps back presses and outside touches from closing the dialog, so
        // it closes through a button; each button logs the click with Tracker, calls the callback
        // and then dismisses.
        new AlertDialog.Builder(activity)
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                                Tracker.onClick(dialog, which);
                        request.onAllow();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                                Tracker.onClick(dialog, which);
                        request.onDeny();
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .setMessage(message)
                .show();

    }
}
