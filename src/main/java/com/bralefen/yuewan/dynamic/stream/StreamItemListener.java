package com.bralefen.yuewan.dynamic.stream;

import com.bralefen.yuewan.dynamic.bean.DynamicStreamBean;

/**
 * Adapter listener of the moments stream; DynamicItemHolder reports its buttons through it.
 */
public interface StreamItemListener {
    void onPraisedClick(DynamicStreamBean bean);

    void onFollowedClick(DynamicStreamBean bean);

    void onTransClick(DynamicStreamBean bean);
}
