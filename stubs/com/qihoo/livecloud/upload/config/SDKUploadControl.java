// Stand-in for the 360 LiveCloud upload SDK's control settings, read from the cloud-control JSON
// ("fileSizeThreshhold" in KB above which files go in blocks, "queueNum" parallel blocks; both 0
// when absent).
package com.qihoo.livecloud.upload.config;

import org.json.JSONObject;

public class SDKUploadControl {
    private long fileSizeThreshhold;
    private int queueNum;
    private String candidateNames;

    public static SDKUploadControl fromJsonString(String json) {
        SDKUploadControl ctl = new SDKUploadControl();
        try {
            JSONObject o = new JSONObject(json == null ? "{}" : json);
            ctl.fileSizeThreshhold = o.optLong("fileSizeThreshhold", 0);
            ctl.queueNum = o.optInt("queueNum", 0);
            ctl.candidateNames = o.optString("candidateNames", null);
        } catch (Exception ignored) {
        }
        return ctl;
    }

    public long getFileSizeThreshhold() {
        return fileSizeThreshhold;
    }

    public int getQueueNum() {
        return queueNum;
    }

    public void setCandidateNames(String names) {
        candidateNames = names;
    }
}
