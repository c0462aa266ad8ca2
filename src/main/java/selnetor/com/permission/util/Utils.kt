/*
 * Guesses whether the app runs on an emulator: build properties are checked first, then the
 * network operator name and whether a dial intent resolves.
 */
package selnetor.com.permission.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager

class Utils {
    companion object {
        //模拟器检测
        @JvmStatic
        fun isEmulator(mContext: Context): Boolean {
            // The dial intent is only resolved, never launched, so this has no visible effect.
            val phone = Intent()
            phone.data = Uri.parse("tel:123456")
            phone.action = Intent.ACTION_DIAL
            val hasCall = phone.resolveActivity(mContext.packageManager) != null

            // A single match among these checks is enough. Because && binds tighter than ||, brand
            // and device must both start with generic.
            val buildFlag = (Build.FINGERPRINT.startsWith("generic")
                    || Build.FINGERPRINT.toLowerCase().contains("vbox")
                    || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                    || Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("Emulator")
                    || Build.SERIAL.equals("unknown", ignoreCase = true)
                    || Build.SERIAL.equals("android", ignoreCase = true)
                    || Build.MODEL.contains("Android SDK built for x86")
                    || Build.MANUFACTURER.contains("Genymotion")
                    || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                    || "google_sdk" == Build.PRODUCT)

            // Returning early skips the telephony lookup when build properties already match.
            if (buildFlag) {
                return true
            }
            // a network operator named "android" or no dialer counts as an emulator
            val telephony = mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val operatorName: String = telephony.networkOperatorName
            // toLowerCase() lets "Android" or "ANDROID" match as well.
            return operatorName.toLowerCase() == "android" || !hasCall
        }
    }
}
