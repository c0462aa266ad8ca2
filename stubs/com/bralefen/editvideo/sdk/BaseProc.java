// Stand-in for the native media-processing SDK's start-up (com.bralefen.editvideo.sdk.BaseProc):
// there is no native library here, so init reports failure and the app runs without it.
package com.bralefen.editvideo.sdk;

public class BaseProc {

    /** Result of init when the native library cannot be loaded. */
    public static final int ERROR_NO_LIBRARY = -1;

    /** Loads and starts the native SDK; 0 on success. */
    public static int init() {
        return ERROR_NO_LIBRARY;
    }
}
