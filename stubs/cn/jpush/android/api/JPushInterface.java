// Stand-in for the JPush SDK entry. The push service can't be reached here: the device never
// registers (empty registration id) and tag or alias requests are dropped, so no result comes back.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /** The id the push server gave this device, "" before registration. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
    }

    public static void getAllTags(Context context, int sequence) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }
}
