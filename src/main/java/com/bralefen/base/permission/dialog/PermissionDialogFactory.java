/*
 * Maps a type string to a new permission dialog for the given activity and callback. It returns
 * null for any string that matches neither constant.
 */
package com.bralefen.base.permission.dialog;

import android.app.Activity;

import com.bralefen.base.permission.PermissionManager;

public class PermissionDialogFactory {

    /**
     * 创建一个具体的权限申请提示弹窗，类型未知时返回null。
     */
    public static PermissionDialogInterface createDialog(String type, final Activity activity, final PermissionManager.PermissionRequstCallBack callback) {
        // A null type throws NullPointerException here, because a String switch calls hashCode on
        // it.
        switch (type) {
            case PermissionDialogTYPE.cameraDialogType:
                return new CameraPermissionDialog(activity, callback);
            case PermissionDialogTYPE.voiceDialogType:
                return new VoicePermissionDialog(activity, callback);
        }
        return null;
    }

    /**
     * 权限弹窗类型。
     */
    public interface PermissionDialogTYPE {

        /**
         * Case labels need compile-time constants, so callers must pass these exact values.
         */
        String cameraDialogType = "CameraPermissionDialog";

        String voiceDialogType = "VoicePermissionDialog";


    }

}
