// Stand-in for the 360 OAID SDK's binder client (com.qihoo360.ld.sdk.oaid.binder.second.BinderClient).
// No vendor OAID service exists here; it holds the binder that BinderClient$1 hands over on
// connect, and the log tag.
package com.qihoo360.ld.sdk.oaid.binder.second;

import android.os.IBinder;

public class BinderClient {
    public final String tag = "BinderClient";
    public volatile IBinder binder;
}
