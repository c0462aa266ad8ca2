/*
 * Main-thread callback for the dispatch manager: queue methods receive the live queue and a
 * suggested item count, and praise receives one {level, uid} pair; returned ints are not read
 * there.
 */
package com.bralefen.manager;

import com.bralefen.bean.chat.BaseChat;

import java.util.Collection;

public interface OnDispatchListener<T extends Collection<? super BaseChat>> {
    public int dispatchText(T data, int availebleSize);

    public int dispatchPraise(long[] data);

    public void refreshLayout();
    
    public int dispatchGift(T data, int availebleSize);
 
    public int dispatchJoinQuit(T data, int availebleSize);
    
    public int dispatchMessage(T data, int availebleSize);
}
