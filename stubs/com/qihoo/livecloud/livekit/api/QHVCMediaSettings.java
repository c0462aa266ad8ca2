// Stand-in for the 360 LiveCloud live-kit (publisher) SDK: capture and encoder settings.
package com.qihoo.livecloud.livekit.api;

public class QHVCMediaSettings {
    public final int inputVideoFormat;
    public final int outputVideoFormat;
    public final int codecWidth;
    public final int codecHeight;
    public final int fps;
    public final int targetBitrate;
    public final int sampleRate;
    public final int inputAudioFormat;
    public final int outputAudioFormat;

    private QHVCMediaSettings(Builder b) {
        inputVideoFormat = b.inputVideoFormat;
        outputVideoFormat = b.outputVideoFormat;
        codecWidth = b.codecWidth;
        codecHeight = b.codecHeight;
        fps = b.fps;
        targetBitrate = b.targetBitrate;
        sampleRate = b.sampleRate;
        inputAudioFormat = b.inputAudioFormat;
        outputAudioFormat = b.outputAudioFormat;
    }

    public static class Builder {
        private int inputVideoFormat;
        private int outputVideoFormat;
        private int codecWidth = 360;
        private int codecHeight = 640;
        private int fps = 15;
        private int targetBitrate;
        private int sampleRate = 44100;
        private int inputAudioFormat;
        private int outputAudioFormat;

        public Builder setInputVideoFormat(int v) {
            inputVideoFormat = v;
            return this;
        }

        public Builder setOutputVideoFormat(int v) {
            outputVideoFormat = v;
            return this;
        }

        public Builder setCodecWidth(int v) {
            codecWidth = v;
            return this;
        }

        public Builder setCodecHeight(int v) {
            codecHeight = v;
            return this;
        }

        public Builder setFps(int v) {
            fps = v;
            return this;
        }

        public Builder setTargetBitrate(int v) {
            targetBitrate = v;
            return this;
        }

        public Builder setSampleRate(int v) {
            sampleRate = v;
            return this;
        }

        public Builder setInputAudioFormat(int v) {
            inputAudioFormat = v;
            return this;
        }

        public Builder setOutputAudioFormat(int v) {
            outputAudioFormat = v;
            return this;
        }

        public QHVCMediaSettings build() {
            return new QHVCMediaSettings(this);
        }
    }
}
