// Stand-in for the ByteDance APM SDK's OkHttp hook: builds the client as given, with no network
// monitor added.
package com.bytedance.apm.agent.instrumentation;

import okhttp3.OkHttpClient;

public class OkHttp3Instrumentation {

    /** Replaces {@code builder.build()}. */
    public static OkHttpClient build(OkHttpClient.Builder builder) {
        return builder.build();
    }
}
