package com.bralefen.bean.feed;

/**
 * A result that wants the reply envelope it came in.
 */
public interface IStoreData {

    void storeData(ServerData serverData);
}
