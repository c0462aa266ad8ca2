// Stand-in for the app's native effects engine (com.welsatix.image.MTGiftInfoManager): reads the
// layout config of a downloaded video gift. The config format belongs to the native engine and is
// not read by this stand-in: init reports failure (-1) and the getters give empty values.
package com.welsatix.image;

import java.io.File;

public class MTGiftInfoManager {
    public static final int ERROR_NO_CONFIG = -1;

    private String localPath;

    /** The gift folder at localPath; ERROR_NO_CONFIG (the config cannot be read here). */
    public int initWithLocalVideoConfig(String localPath) {
        this.localPath = localPath;
        return ERROR_NO_CONFIG;
    }

    public int initWithLocalConfig(String localPath) {
        return initWithLocalVideoConfig(localPath);
    }

    public String getVideoUrl(int index) {
        return null;
    }

    public String getVideoName(int index) {
        return null;
    }

    public int getRepeatNum(int index, int sub) {
        return 0;
    }

    public int getGiftImageWidth(int index) {
        return 0;
    }

    public int getGiftImageHeight(int index) {
        return 0;
    }

    public int getGiftImageType(int index) {
        return 0;
    }

    public int getGiftImageStartY(int index) {
        return 0;
    }

    public int getGiftLandscapeStartY(int index) {
        return 0;
    }

    public int getGiftPortraitStartY(int index) {
        return 0;
    }

    public int getGiftImageInverse(int index) {
        return 0;
    }

    public void release() {
        localPath = null;
    }
}
