package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.bralefen.push.bean.BasePushMessage;

/**
 * The number of mics of the party room changed.
 */
public class PRoomMicNumBean extends BasePushMessage {
}
