// Stand-in for VasSonic's SonicSessionConnection: the network connection a session would fetch
// its page through. The pass-through session lets the WebView fetch the page itself, so a
// connection only records what it was made for.
package com.tencent.sonic.sdk;

import android.content.Intent;

public abstract class SonicSessionConnection {
    protected final SonicSession session;
    protected final Intent intent;

    public SonicSessionConnection(SonicSession session, Intent intent) {
        this.session = session;
        this.intent = intent != null ? intent : new Intent();
    }

    public static class SessionConnectionDefaultImpl extends SonicSessionConnection {
        public SessionConnectionDefaultImpl(SonicSession session, Intent intent) {
            super(session, intent);
        }
    }
}
