/*
 * Holds permission name constants, fixed permission groups, a global skip flag and a phone-state
 * list that depends on the OS level.
 */
package selnetor.com.permission.util

import android.annotation.SuppressLint
import android.os.Build

object PermissionValue {

    @SuppressLint("InlinedApi")
    const val READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE"
    const val WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE"
    const val READ_PHONE_STATE = "android.permission.READ_PHONE_STATE"
    const val REQUEST_INSTALL_PACKAGES = "android.permission.REQUEST_INSTALL_PACKAGES"
    const val RECORD_AUDIO = "android.permission.RECORD_AUDIO"
    const val CAMERA = "android.permission.CAMERA"


    /**
     * Each group array is created once and the getter returns that same instance, so a caller that
     * modifies it changes it for every later caller.
     */
    @get:JvmName("getStoragePermissions") val STORAGE_PERMISSIONS =
        arrayOf<String>(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
    @get:JvmName("getAudioCameraPermissions") val AUDIO_CAMERA_PERMISSIONS = arrayOf<String>(RECORD_AUDIO, CAMERA)
    @get:JvmName("getCameraPermissions") val CAMERA_PERMISSIONS = arrayOf<String>(CAMERA)
    /**
     * Has the same contents as CAMERA_PERMISSIONS but is a separate array instance;
     * AUDIO_CAMERA_PERMISSIONS_2 relates to AUDIO_CAMERA_PERMISSIONS the same way.
     */
    @get:JvmName("getCameraPermissions2") val CAMERA_PERMISSIONS_2 = arrayOf<String>(CAMERA)
    @get:JvmName("getAudioPermissions") val AUDIO_PERMISSIONS = arrayOf<String>(RECORD_AUDIO)
    @get:JvmName("getStorageCameraPermissions") val STORAGE_CAMERA_PERMISSIONS =
        arrayOf<String>(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)
    @get:JvmName("getAudioCameraPermissions2") val AUDIO_CAMERA_PERMISSIONS_2 = arrayOf<String>(RECORD_AUDIO, CAMERA)


    /**
     * 是否跳过检测
     **/
    var skipPermissionCheck = false


    /**
     * 获取权限集合
     *
     * @return 权限集合
     */
    val phoneStatePermissions: Array<String>
        get() = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && BuildUtils.requiresPhoneStatePermission())
            /**
             * Contains READ_PHONE_STATE only below Android 10 (Q) and only when
             * BuildUtils.requiresPhoneStatePermission() is also true; otherwise the result is
             * empty, and each read builds a new array.
             */
            arrayOf(
                READ_PHONE_STATE
            )
        else
            arrayOf()

}
