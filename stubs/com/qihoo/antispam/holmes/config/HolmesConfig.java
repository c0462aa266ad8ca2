// Stand-in for the 360 Holmes anti-fraud SDK: its start-up settings.
package com.qihoo.antispam.holmes.config;

public class HolmesConfig {
    public String mAppkey;
    public String mChannel;
    public String mAppVersionCode;
}
