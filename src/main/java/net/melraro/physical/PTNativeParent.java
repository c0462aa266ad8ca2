/*
 * Holds a native handle as a public long, where zero means no native object is attached.
 */
package net.melraro.physical;

import com.nativecore.utils.LogDebug;

public class PTNativeParent {
    private static final String TAG = "BTNativeParent";
    public long nativeHandle = 0;

    public long getNativeHandle() {
        return nativeHandle;
    }

    /**
     * Logs the handle and hash code on each call, then reports whether the handle is nonzero.
     */
    public boolean isValid() {
        LogDebug.i(TAG, "this handle " + nativeHandle + " hashcode " + hashCode());
        return nativeHandle != 0;
    }
}
