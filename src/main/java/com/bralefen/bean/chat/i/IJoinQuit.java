package com.bralefen.bean.chat.i;

import com.bralefen.bean.AuchorBean;

/**
 * A message that changes the room's audience: who came or went and the new counts.
 */
public interface IJoinQuit {

    AuchorBean getAuchorBean();

    long getWatches();

    long getFever();
}
