/*
 * Supplies the Sonic SDK with its platform hooks: logging through android.util.Log, cookies
 * through the shared WebView CookieManager, the signed-in user id as the account, a cache folder
 * under the app cache path, the default HTTP user agent, and WebResourceResponse objects for
 * intercepted loads. Toasts and error reports are swallowed, every URL is treated as a Sonic URL,
 * and the network is always reported as valid.
 */
package com.bralefen.h5plugin.sonic;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.bralefen.network.HttpUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.FileUtilsLite;
import com.tencent.sonic.sdk.SonicRuntime;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class SonicRuntimeImpl extends SonicRuntime {

    public SonicRuntimeImpl(Context context) {
        super(context);
    }

    @Override
    public void log(String tag, int level, String message) {
        // Only ERROR and INFO keep their level; WARN, VERBOSE and any other value are logged as
        // debug.
        switch (level) {
            case Log.ERROR:
                Log.e(tag, message);
                break;
            case Log.INFO:
                Log.i(tag, message);
                break;
            default:
                Log.d(tag, message);
                break;
        }
    }

    @Override
    public boolean setCookie(String url, List<String> cookies) {
        // Returns false without setting anything for an empty URL or a null or empty cookie list;
        // otherwise each cookie string is set for that URL.
        if (!TextUtils.isEmpty(url) && cookies != null && cookies.size() > 0) {
            CookieManager cm = CookieManager.getInstance();
            for (String cookie : cookies) {
                cm.setCookie(url, cookie);
            }
            return true;
        }
        return false;

    }

    @Override
    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    @Override
    public boolean isNetworkValid() {
        return true;
    }

    @Override
    public String getHostDirectAddress(String originUrl) {
        // 不提供直连ip地址
        return null;
    }


    @Override
    public String getCurrentUserAccount() {


        return UserUtilsLite.getUid();
    }

    @Override
    public void showToast(CharSequence text, int duration) {
        // 预加载时不显示提示语
    }

    @Override
    public void postTaskToThread(final Runnable task, long delayMills) {
        // A zero or negative delay starts the task on a new thread at once; a positive delay waits
        // on the main looper and then starts a new thread, so the task itself never runs on the
        // main thread.
        if (delayMills <= 0) {
            new Thread(task, "SonicThread").start();
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(task, "SonicThread").start();
            }
        }, delayMills);
    }

    @Override
    public void notifyError(SonicSessionClient client, String url, int errorCode) {
        // 不上报预加载错误
    }


    @Override
    public boolean isSonicUrl(String url) {
        // 所有url都支持Sonic
        return true;
    }

    @Override
    public File getSonicCacheDir() {
        // The cache path is concatenated without adding a separator, and mkdir creates only the
        // final "sonic" folder, so the parent directory must already exist.
        String dirPath = FileUtilsLite.getCachePath() + "sonic/";
        File file = new File(dirPath.trim());
        if (!file.exists()) {

            file.mkdir();
        }
        return file;
    }

    @Override
    public String getUserAgent() {
        // 获取当前User-Agent
        return HttpUtils.getDefaultUserAgent();
    }

    @Override
    public Object createWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers) {
        /**
         * 创建WebResourceResponse，5.0以下不设置 headers
         * mimeType: 文件mime
         * encoding: 编码
         * data: 文件输入流
         * headers: http 头
         */
        android.webkit.WebResourceResponse resourceResponse = new android.webkit.WebResourceResponse(mimeType, encoding, data);
        // 兼容低版本手机
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Response headers can only be set from API 21 (Lollipop); older devices get only the
            // body, MIME type and encoding.
            resourceResponse.setResponseHeaders(headers);
        }
        return resourceResponse;
    }

}
