// Stand-in for the 360 VideoCloud network/cache API (QHVCNet); it fronts the stand-in
// LocalServer cache.
package com.qihoo.videocloud.api;

import android.content.Context;

import net.qihoo.videocloud.LocalServer;

import java.util.Map;

public class QHVCNet {
    private QHVCNet() {
    }

    public static void setLogLevel(int level) {
        LocalServer.setLogLevel(level);
    }

    public static boolean startLocalServer(Context context, String cachePath, String deviceId, String businessId, Map<String, Object> settings) {
        boolean ok = LocalServer.initialize(context, cachePath, deviceId, businessId, settings);
        LocalServer.enableCache(ok);
        return ok;
    }

    public static void setCacheSize(int sizeMb) {
        LocalServer.setCacheSize(sizeMb);
    }

    public static String getPlayUrl(String rid, String url, String headers, int flags, Map<String, Object> params, int level) {
        return LocalServer.Bridge.playUrl(rid, url, level);
    }

    public static LocalServer.FileCacheInfo[] getALLCacheFileInfo() {
        return LocalServer.Bridge.all();
    }

    public static void removeCacheFile(LocalServer.FileCacheInfo[] infos) {
        LocalServer.Bridge.remove(infos);
    }
}
