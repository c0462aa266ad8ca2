/*
 * Keeps two mic ids, one for applying and one for linking, in a preference cache with a ten-minute
 * lifetime. Each save stores the id joined by "_" to the save time in milliseconds, and each read
 * splits at the first "_", compares that time with now and returns the id only while it is fresh.
 * Reads that find an empty, incomplete or expired value clear the key through the matching save
 * method with null.
 */
package com.bralefen.detail.refactor.livefeature.proom.linkmic;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bralefen.manager.PreferenceCacheManagerLite;

public class LinkMicCacheMgr {

    public static final String LINK_MIC_ID_KEY = "key_link_mic_id";
    public static final String APPLY_MIC_ID_KEY = "key_apply_mic_id";

    /**
     * The holder class is initialised on the first getInstance call, which creates the single
     * instance lazily under the JVM's class-initialisation locking.
     */
    private static class SingletonHolder {
        private static final LinkMicCacheMgr INSTANCE = new LinkMicCacheMgr();
    }

    public static final LinkMicCacheMgr getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Example: "42_1000" read at 500,000 ms gives 499,000 ms, within the 600,000 ms limit, so "42"
     * is returned; read at 700,000 ms it gives 699,000 ms, so the key is cleared and null
     * returned.
     */
    @Nullable
    public String getApplyMicId() {
        long deleteTime = System.currentTimeMillis();
        String micValue = PreferenceCacheManagerLite.getString(APPLY_MIC_ID_KEY);
        if (!TextUtils.isEmpty(micValue)) {
            int originIndex = micValue.indexOf("_");
            if (originIndex < micValue.length()) {
                String originMicId = micValue.substring(0, originIndex);
                int originTime = originIndex + 1;
                // Everything after the first "_" is taken as the time; a value ending in "_" gives
                // an empty string and falls through to clearing.
                String originTimeStr = micValue.substring(originTime);
                if (!TextUtils.isEmpty(originTimeStr)) {
                    long afterTime = deleteTime - Long.parseLong(originTimeStr);
                    // 10 * 60 * 1000 is 600,000 ms; a save time later than now gives a negative
                    // difference, which also passes.
                    if (afterTime <= 10 * 60 * 1000) {
                        // not exceed 10min
                        return originMicId;
                    }
                }
            }
        }
        // delete invalid value
        saveApplyMicId(null);
        return null;
    }

    /**
     * Same parsing and ten-minute rule as getApplyMicId, applied to LINK_MIC_ID_KEY, and a stale
     * link id is removed on read.
     */
    @Nullable
    public String getLinkMicId() {
        long deleteTime = System.currentTimeMillis();
        String micValue = PreferenceCacheManagerLite.getString(LINK_MIC_ID_KEY);
        if (!TextUtils.isEmpty(micValue)) {
            int originIndex = micValue.indexOf("_");
            if (originIndex < micValue.length()) {
                String originMicId = micValue.substring(0, originIndex);
                int originTime = originIndex + 1;
                String originTimeStr = micValue.substring(originTime);
                if (!TextUtils.isEmpty(originTimeStr)) {
                    long afterTime = deleteTime - Long.parseLong(originTimeStr);
                    if (afterTime <= 10 * 60 * 1000) {
                        // not exceed 10min
                        return originMicId;
                    }
                }
            }
        }
        // delete invalid value
        saveLinkMicId(null);
        return null;
    }

    /**
     * Stores the id with the current time, so "42" saved at 1,000 ms becomes "42_1000"; a null or
     * empty id writes null, which is how the getters clear the key.
     */
    public void saveApplyMicId(String linkMicId) {
        if (!TextUtils.isEmpty(linkMicId)) {
            long saveTime = System.currentTimeMillis();
            PreferenceCacheManagerLite.setString(APPLY_MIC_ID_KEY, linkMicId + "_" + saveTime);
        } else {
            PreferenceCacheManagerLite.setString(APPLY_MIC_ID_KEY, null);
        }
    }

    /**
     * Same format as saveApplyMicId under LINK_MIC_ID_KEY; passing null or "" clears the stored
     * link id.
     */
    public void saveLinkMicId(String linkMicId) {
        if (!TextUtils.isEmpty(linkMicId)) {
            long saveTime = System.currentTimeMillis();
            PreferenceCacheManagerLite.setString(LINK_MIC_ID_KEY, linkMicId + "_" + saveTime);
        } else {
            PreferenceCacheManagerLite.setString(LINK_MIC_ID_KEY, null);
        }
    }

}
