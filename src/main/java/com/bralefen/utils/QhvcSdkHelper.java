package com.bralefen.utils;

import com.bralefen.user.UserUtilsLite;

/**
 * Holds the video cloud SDK session of this process: started once, told which user plays, and
 * released at the end. The SDK itself lives in the player classes; this keeps the state they
 * read.
 */
public class QhvcSdkHelper {

    private static final QhvcSdkHelper INSTANCE = new QhvcSdkHelper();

    private boolean initialized;
    private String userId = "";

    public static QhvcSdkHelper getInstance() {
        return INSTANCE;
    }

    /** Only the first call does anything. */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        userId = UserUtilsLite.getUid();
    }

    public synchronized void updateUser() {
        userId = UserUtilsLite.getUid();
    }

    public synchronized void release() {
        initialized = false;
        userId = "";
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized String getUserId() {
        return userId;
    }
}
