package com.bralefen.base.permission;

/**
 * An Application whose base setup waits until the needed permissions are granted.
 */
public interface BaseApplicationI {
    void initBaseApplication();
}
