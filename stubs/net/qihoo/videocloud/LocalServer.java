// Stand-in for the 360 VideoCloud local cache server (net.qihoo.videocloud.LocalServer). There is
// no caching proxy here: it keeps a cache folder and an index of the files in it. A resource whose
// file is in the folder plays from the file; any other plays from its original URL.
package net.qihoo.videocloud;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalServer {
    /** One file of the cache. */
    public static class FileCacheInfo {
        public String rid;
        public long fileSize;
        public int level;
    }

    private static volatile File cacheDir;
    private static volatile boolean cacheEnabled;
    private static volatile int cacheSizeMb;
    private static volatile int logLevel;
    private static final Map<String, Integer> LEVELS = new ConcurrentHashMap<>();

    private LocalServer() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static boolean initialize(Context context, String cachePath, String deviceId, String businessId, Map<String, Object> settings) {
        if (cachePath == null) {
            return false;
        }
        File dir = new File(cachePath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        cacheDir = dir;
        return true;
    }

    public static void setCacheSize(int sizeMb) {
        cacheSizeMb = sizeMb;
    }

    public static void enableCache(boolean enable) {
        cacheEnabled = enable;
    }

    /** Asks for the first sizeKb of url to be cached; this stand-in downloads nothing. */
    public static void doPrecache(String rid, String url, int sizeKb) {
    }

    public static String getPlayUrl(String rid, String url) {
        return getPlayUrl(rid, url, 0);
    }

    static String getPlayUrl(String rid, String url, int level) {
        File dir = cacheDir;
        if (rid == null || dir == null || !cacheEnabled) {
            return url;
        }
        LEVELS.put(rid, level);
        File cached = new File(dir, rid);
        return cached.isFile() && cached.length() > 0 ? Uri.fromFile(cached).toString() : url;
    }

    static FileCacheInfo[] getAllCacheFileInfo() {
        File dir = cacheDir;
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return new FileCacheInfo[0];
        }
        List<FileCacheInfo> infos = new ArrayList<>();
        for (File f : files) {
            if (f.isFile()) {
                FileCacheInfo info = new FileCacheInfo();
                info.rid = f.getName();
                info.fileSize = f.length();
                Integer level = LEVELS.get(info.rid);
                info.level = level == null ? 0 : level;
                infos.add(info);
            }
        }
        return infos.toArray(new FileCacheInfo[0]);
    }

    static void removeCacheFiles(FileCacheInfo[] infos) {
        File dir = cacheDir;
        if (dir == null || infos == null) {
            return;
        }
        for (FileCacheInfo info : infos) {
            if (info != null && info.rid != null && new File(dir, info.rid).delete()) {
                LEVELS.remove(info.rid);
            }
        }
    }

    /** Lets QHVCNet (another package of the same SDK) reach the cache. */
    public static final class Bridge {
        private Bridge() {
        }

        public static String playUrl(String rid, String url, int level) {
            return getPlayUrl(rid, url, level);
        }

        public static FileCacheInfo[] all() {
            return getAllCacheFileInfo();
        }

        public static void remove(FileCacheInfo[] infos) {
            removeCacheFiles(infos);
        }
    }
}
