// Stand-in for the WeChat OpenSDK: mini-program content (with a web page fallback url).
package com.tencent.mm.opensdk.modelmsg;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
    public String userName;
    public String path;
    /** 0 release, 1 test, 2 preview. */
    public int miniprogramType;
}
