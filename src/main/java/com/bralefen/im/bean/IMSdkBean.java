package com.bralefen.im.bean;

/**
 * A custom message as it arrives from the IM SDK, before it is routed: type 1 a chat-room message
 * (ChatImBean, with its groupId), 2 a peer or global-group push, 3 a js-group message (PeerImBean).
 * content is the element's data as text; times are in ms.
 */
public class IMSdkBean {
    public int type;
    public String groupId;
    public String content;
    public long sendTime;
    public long receiveTime;
}
