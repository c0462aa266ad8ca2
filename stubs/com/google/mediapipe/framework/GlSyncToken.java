// Stand-in for MediaPipe's GL sync token: marks the point in a GL stream after which a consumer is
// done with a texture.
package com.google.mediapipe.framework;

public interface GlSyncToken {

    /** Frees the token's GL sync object. */
    void release();
}
