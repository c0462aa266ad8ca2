package com.bralefen.yuewan.widget;

import com.bralefen.main.media.gallery.LocalMediaData;

/**
 * Adapter listener of the picked-images strip; PublishRewardImageItemHolder reports its delete
 * button through it.
 */
public interface ImageItemListener {
    void onImageDelete(LocalMediaData data);
}
