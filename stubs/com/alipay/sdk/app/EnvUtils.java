// Stand-in for the Alipay SDK's environment switch (online or sandbox). The stand-in reaches
// neither, so the choice changes nothing.
package com.alipay.sdk.app;

public class EnvUtils {

    public enum EnvEnum {
        ONLINE,
        SANDBOX
    }

    public static void setEnv(EnvEnum env) {
    }
}
