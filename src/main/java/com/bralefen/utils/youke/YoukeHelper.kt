/*
 * Keeps one 18-character id in preferences under youkeuid, building it on first use from the clock
 * and a CRC32 of the device id. getYoukeUid reads the stored value and generates and saves a new
 * one only when that value is empty.
 */
package com.bralefen.utils.youke

import android.text.TextUtils
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.utils.Utils
import java.util.zip.CRC32

class YoukeHelper {
    companion object {
        const val YOUKE_UID_KEY = "youkeuid"

        @JvmStatic
        fun getYoukeUid(): String {
            var youkeId = PreferenceManagerLite.getStringOrEmpty(YOUKE_UID_KEY)
            if (TextUtils.isEmpty(youkeId)) {
                youkeId = generateYoukeId()
            }
            return youkeId
        }

        @JvmStatic
        fun saveYoukeId(youkeId: String) {
            if (!TextUtils.isEmpty(youkeId)) {
                PreferenceManagerLite.putString(YOUKE_UID_KEY, youkeId)
            }
        }

        fun generateYoukeId(): String {
            val deviceID = Utils.getDeviceId()
            // Keeps the last eight digits of the time, so 1700000012345 ms gives 12345. Leading
            // zeros drop, which makes this part 1 to 8 digits long.
            val now_time = (System.currentTimeMillis() % 100000000)
            val crc = CRC32()
            crc.update(deviceID.toByteArray())
            var youkeId = now_time.toString() + crc.value.toString()
            // pad or cut the id to exactly 18 characters
            if(youkeId.length > 18) {
                youkeId = youkeId.substring(0, 18)
            }else if(youkeId.length < 18) {
                val count = 18 - youkeId.length
                for (i in 0 until count) {
                    youkeId += "0"
                }
            }
            saveYoukeId(youkeId)
            return youkeId
        }
    }
}
