/*
 * Holds the directories, name prefix and console flag that HLog.init reads.
 */
package com.engine.logfile;

import android.content.Context;

public class HLogConfig {
    public String logDir;
    public String namePrefix;
    public String cacheDir;
    public boolean consoleOpen;
    private Context context;

    public HLogConfig(Context context) {
        this.context = context;
    }
}
