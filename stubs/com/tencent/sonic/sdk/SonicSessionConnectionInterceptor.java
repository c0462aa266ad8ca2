// Stand-in for VasSonic's SonicSessionConnectionInterceptor: lets the app supply a session's
// connection.
package com.tencent.sonic.sdk;

import android.content.Intent;

public abstract class SonicSessionConnectionInterceptor {
    public abstract SonicSessionConnection getConnection(SonicSession session, Intent intent);
}
