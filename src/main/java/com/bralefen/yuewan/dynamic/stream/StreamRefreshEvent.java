/*
 * Carries five boolean flags, each false unless the sender sets it.
 */
package com.bralefen.yuewan.dynamic.stream;

public class StreamRefreshEvent {
    public boolean refreshPraise;
    public boolean refreshSubscribe;
    public boolean shareVideo;
    public boolean slidToAnotherPage;
    public boolean startVideo;
}
