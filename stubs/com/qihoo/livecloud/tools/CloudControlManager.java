// Stand-in for the 360 LiveCloud SDK's cloud-control store: the control JSON the vendor's server
// pushes. No server here, so it holds "{}" until set.
package com.qihoo.livecloud.tools;

public class CloudControlManager {
    private static final CloudControlManager INSTANCE = new CloudControlManager();
    private volatile String configJson = "{}";

    public static CloudControlManager getInstance() {
        return INSTANCE;
    }

    public String getConfigJson() {
        return configJson;
    }

    public void setConfigJson(String json) {
        configJson = json == null ? "{}" : json;
    }
}
