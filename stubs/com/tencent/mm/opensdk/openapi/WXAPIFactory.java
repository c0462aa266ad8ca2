// Stand-in for the WeChat OpenSDK. The WeChat app can't be reached from here, so the link reports
// WeChat as not installed and sends no request: no sign-in, share or payment ever completes through
// it, and callers take their "WeChat not installed" path.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new UnavailableWXAPI();
    }

    private static class UnavailableWXAPI implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public void unregisterApp() {
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public void detach() {
        }
    }
}
