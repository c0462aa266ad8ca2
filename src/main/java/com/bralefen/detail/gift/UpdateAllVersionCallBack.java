/*
 * Handles the version list of an updateAll pass. For each default platform it fetches the list
 * when nothing is stored, or else refreshes resources from the stored bean and fetches again if
 * the server version differs. The thread's force flag decides whether fetchGiftList notifies the
 * update callback, and a failed version request does nothing.
 */
package com.bralefen.detail.gift;

import com.engine.logfile.HLog;
import com.bralefen.detail.gift.model.list.GiftListBean;
import com.bralefen.detail.gift.model.version.GiftVersionList;

import java.util.List;

class UpdateAllVersionCallBack implements GiftBaseCache.GetVersionCallBack {

    final UpdateAllThread thread;

    UpdateAllVersionCallBack(UpdateAllThread o) {
        thread = o;
    }

    @Override
    public void onVersionsLoaded(List<GiftVersionList> list) {
        if (list == null) {
            return;
        }
        // Iterates the default platforms, not the server list, so server entries for other
        // platforms are ignored.
        for (int i = 0; i < GiftBaseCache.DEFAULT_PLATFORMS.length; i++) {
            int platform = GiftBaseCache.DEFAULT_PLATFORMS[i];
            GiftListBean wantLocalVersion = thread.cache.loadBean(platform);
            if (wantLocalVersion == null) {
                // Clears stale memory and stored JSON before a full fetch.
                thread.cache.clearGiftCache(platform);
                thread.cache.fetchGiftList(thread.reqPos, platform, thread.force);
                try {
                    // Pauses 300 ms after queuing each fetch; an interrupt is only printed, and
                    // the loop goes on.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            // Stored diffs are applied before the version check, even when a new fetch follows.
            thread.cache.refreshResources(wantLocalVersion);
            for (GiftVersionList version : list) {
                if (platform != version.platform) {
                    continue;
                }
                HLog.write2File("GiftBaseCache",
                        "updateAllGiftWithCheck local_platform:" + platform
                                + ",platform:" + version.platform
                                + ",local_version:" + wantLocalVersion.version
                                + ",version:" + version.version);
                // Unlike checkGiftVersion, every server entry for this platform is compared, so
                // duplicate entries can queue more than one fetch.
                if (!version.version.equals(wantLocalVersion.version)) {
                    thread.cache.fetchGiftList(thread.reqPos, platform, thread.force);
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onVersionsFailed() {
        // 版本获取失败
    }
}
