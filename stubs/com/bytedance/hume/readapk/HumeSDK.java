// Stand-in for the ByteDance Hume channel reader. The channel it reads is put into the APK by the
// vendor's packing tool; no build made here is packed that way, so it finds none.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    /** The channel packed into the installed APK, or null when there is none. */
    public static String getChannel(Context context) {
        return null;
    }
}
