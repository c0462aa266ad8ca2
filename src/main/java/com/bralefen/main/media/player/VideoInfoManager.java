/*
 * Caches a width and height for each non-empty url in an ArrayMap capped at 100 entries; only the
 * width is read back.
 */
package com.bralefen.main.media.player;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

public class VideoInfoManager {
    static class VideoData {
        int first;
        int second;
    }

    private ArrayMap<String, VideoData> videoCache = new ArrayMap<>();
    public void clear() {
        videoCache.clear();
    }

    public int getStoredValue(String url) {
        VideoData data = videoCache.get(url);
        if (data != null) {
            // Returns the stored width, or 0 for an unknown url.
            return data.first;
        }
        return 0;
    }

    public void storeValue(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        VideoData data = new VideoData();
        data.first = width;
        data.second = height;
        // keep at most 100 entries, dropping the first one
        if (videoCache.size() >= 100 && !videoCache.containsKey(url)) {
            // ArrayMap orders entries by key hash, so index 0 is the entry with the lowest hash,
            // not the oldest one.
            videoCache.removeAt(0);
        }
        videoCache.put(url, data);

    }
}
