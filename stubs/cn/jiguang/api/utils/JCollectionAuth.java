// Stand-in for the JCore (JIGUANG) SDK's data-collection switch. The stand-in collects nothing,
// whatever the switch says.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    public static void setAuth(Context context, boolean enable) {
    }
}
