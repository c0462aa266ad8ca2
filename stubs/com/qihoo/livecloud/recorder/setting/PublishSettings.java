// Stand-in for the 360 LiveCloud recorder SDK: publish settings.
package com.qihoo.livecloud.recorder.setting;

public class PublishSettings {
    private int max_retry;
    private String sid;

    public int getMax_retry() {
        return max_retry;
    }

    public void setMax_retry(int max_retry) {
        this.max_retry = max_retry;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
