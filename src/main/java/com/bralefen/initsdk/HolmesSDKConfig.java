/*
 * Starts the imported anti-spam SDK with the application context and a config holding the fixed
 * app key, the caller's channel and the version code as a string.
 */
package com.bralefen.initsdk;

import com.bralefen.base.BaseApplication;
import com.bralefen.env.AppEnvLite;
import com.qihoo.antispam.holmes.HolmesSdk;
import com.qihoo.antispam.holmes.config.HolmesConfig;

public class HolmesSDKConfig {
    public static void init(String mChannel) {
        HolmesConfig config = new HolmesConfig();
        config.mAppkey = appKey;
        config.mChannel = mChannel;
        config.mAppVersionCode = AppEnvLite.getVersionCode() + "";
        HolmesSdk.init(BaseApplication.getContext(), config);
    }

    private static final String appKey = "YOUR_HOLMES_APP_KEY";
}
