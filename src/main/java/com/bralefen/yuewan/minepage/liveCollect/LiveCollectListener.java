package com.bralefen.yuewan.minepage.liveCollect;

import com.bralefen.bean.RecommendUser;

/**
 * Adapter listener of the collected rooms list; a row reports its collect button through it.
 */
public interface LiveCollectListener {
    void onCollectClick(RecommendUser user);
}
