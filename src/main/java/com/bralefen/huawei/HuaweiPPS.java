/*
 * Fetches a channel-info string from a system service once, caches it in preferences, and tags the
 * stats agent with it when the privacy-consent preference is set. bindChannelService returns early
 * when a non-empty value is already cached; otherwise it remembers the context and binds.
 * onServiceConnected reads the JSON reply, saves any non-empty "channelInfo", then unbinds in
 * finally through the remembered context. So each binding serves one reply, and mBoundContext is
 * the state shared between the bind call and the callback.
 */
package com.bralefen.huawei;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.bralefen.base.BaseApplication;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.LivingLog;
import com.huawei.android.hms.ppskit.IPPSChannelInfoService;
import com.qihoo.sdk.report.QHStatAgent;

import org.json.JSONObject;

public class HuaweiPPS {

    private static final String PREF_KEY_CHANNEL_INFO = "key_huawei_pps";

    private static final String TAG = "HuaweiPPS";

    /**
     * Context used for bindService, kept so the callback unbinds through the same one; it is
     * cleared after unbinding so a repeated callback does not unbind twice.
     */
    private Context mBoundContext;

    ServiceConnection connection = new ServiceConnection() {


        @Override
        public void onBindingDied(ComponentName name) {
            LivingLog.log(TAG, "onBindingDied() called with: name = [" + name + "]");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                IPPSChannelInfoService pps = IPPSChannelInfoService.Stub.asInterface(service);
                // optString gives "" when the key is missing, so nothing is saved then; a reply
                // that is not JSON throws and is logged, and finally still unbinds.
                String channelInfo = new JSONObject(pps.getChannelInfo()).optString("channelInfo", "");
                if (!TextUtils.isEmpty(channelInfo)) {
                    saveChannelInfo(channelInfo);
                }
                // The tag is sent whenever the consent flag is set, including with an empty string
                // when the reply had no channel info.
                boolean hasRequested = PreferenceManagerLite.getBooleanPreference("key_privacy_protocol_confirm_request", false);
                if (hasRequested) {
                    //360 上报渠道
                    QHStatAgent.setTags(BaseApplication.getContext(), channelInfo);
                }
            } catch (Exception e) {
                LivingLog.logException(TAG, "onServiceConnected: ", e);
            } finally {
                if (mBoundContext != null) {
                    mBoundContext.unbindService(this);
                    mBoundContext = null;
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LivingLog.log(TAG, "onServiceDisconnected() called with: name = [" + name + "]");
        }
    };

    /**
     * Returns the cached value, which stays empty until a reply has been saved.
     */
    public static final String getCachedChannelInfo() {
        return PreferenceManagerLite.getStringPreference(PREF_KEY_CHANNEL_INFO);
    }

    private boolean hasCachedChannelInfo() {
        String cache = PreferenceManagerLite.getStringPreference(PREF_KEY_CHANNEL_INFO);
        return !TextUtils.isEmpty(cache);
    }

    private void saveChannelInfo(String info) {
        PreferenceManagerLite.setStringPreference(PREF_KEY_CHANNEL_INFO, info);
    }

    public void bindChannelService(Context context) {
        LivingLog.log(TAG, "tryGetPPSInfo() called with: context ");
        // A non-empty cache skips binding entirely, so the service is asked only until one value
        // has been stored.
        if (hasCachedChannelInfo()) {
            return;
        }
        try {
            String action = "com.huawei.android.hms.CHANNEL_SERVICE";
            String pkgName = "com.huawei.hwid";
            Intent intent = new Intent(action);
            intent.setPackage(pkgName);
            // Stored before binding so onServiceConnected can unbind with it.
            mBoundContext = context;
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.e(TAG, "tryGetPPSInfo: ", e);
        }
    }

}
