// Stand-in for the app's native media utilities (com.utils.base.BaseRecord): the native muxer that
// writes recorded audio/video to a file. The native muxer is absent: begin fails (-1) and the
// data calls are refused (-1).
package com.utils.base;

import java.nio.ByteBuffer;

public class BaseRecord {
    public static final int ERROR_UNAVAILABLE = -1;

    /** Recorder events. */
    public abstract static class record_listen {
        public void onRecordComplete() {
        }

        public void onRecordErr(int what, int extra) {
        }

        public void onCapEs(ByteBuffer outputFrame, int size, long pts, long dts, int flag) {
        }

        public void onEof() {
        }

        public void onError(int type) {
        }

        public int onFlag(int flag) {
            return 0;
        }
    }

    private record_listen listener;

    public int init(record_listen listener) {
        this.listener = listener;
        return 0;
    }

    public int begin(UrlAttr.Url_Attr_Info attr, int avFormat, int aacStyle) {
        return ERROR_UNAVAILABLE;
    }

    public int onCapEs(ByteBuffer frame, int size, long pts, long dts, int flag) {
        return ERROR_UNAVAILABLE;
    }

    public int onCapAAC(ByteBuffer frame, int offset, int size, long sysTime, int flag) {
        return ERROR_UNAVAILABLE;
    }

    public int onCapPCM(ByteBuffer frame, int offset, int size, long pts, int flag) {
        return ERROR_UNAVAILABLE;
    }

    public int set_extra(ByteBuffer extra, int size) {
        return ERROR_UNAVAILABLE;
    }

    public int cap_eof() {
        return ERROR_UNAVAILABLE;
    }

    public void reset() {
    }

    public void release() {
        listener = null;
    }
}
