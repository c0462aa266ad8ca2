package com.bralefen.optimizelogin;

/**
 * EventBus event: a tourist's trip to the login screen ended; login tells whether they logged in.
 */
public class TouristEventBusBean {
    public boolean login;
}
