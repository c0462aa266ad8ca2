// Stand-in for the 360 LiveCloud live-kit (publisher) SDK: where a stream is published.
package com.qihoo.livecloud.livekit.api;

public class QHVCPublishSettings {
    public final int onlyToFile;

    private QHVCPublishSettings(Builder b) {
        onlyToFile = b.onlyToFile;
    }

    public static class Builder {
        private int onlyToFile;

        public Builder setOnlyToFile(int v) {
            onlyToFile = v;
            return this;
        }

        public QHVCPublishSettings build() {
            return new QHVCPublishSettings(this);
        }
    }
}
