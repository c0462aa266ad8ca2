package com.bralefen.detail.refactor.livefeature.proom.view;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;

/**
 * Told when a room gift starts to show, so the room's custom gift queue can follow it.
 */
public interface ProomGiftListener {

    /**
     * @param icon     the gift's animation icon
     * @param type     where the gift shows (2: the big gift view)
     * @param repeat   how many were sent at once
     */
    void onGiftShow(ChatGift chatGift, AuchorBean receiver, String icon, int type, int repeat);
}
