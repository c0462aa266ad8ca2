// Stand-in for the 360 Holmes anti-fraud SDK: collects and reports nothing (no risk server here).
package com.qihoo.antispam.holmes;

import android.content.Context;

import com.qihoo.antispam.holmes.config.HolmesConfig;

public class HolmesSdk {

    public static void init(Context context, HolmesConfig config) {
    }
}
