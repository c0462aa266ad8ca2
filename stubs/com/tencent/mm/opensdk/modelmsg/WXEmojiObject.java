// Stand-in for the WeChat OpenSDK: sticker (emoji image) content.
package com.tencent.mm.opensdk.modelmsg;

public class WXEmojiObject implements WXMediaMessage.IMediaObject {
    public byte[] emojiData;

    public void setEmojiData(byte[] emojiData) {
        this.emojiData = emojiData;
    }
}
