// Stand-in for Tencent IM SDK v2 (com.tencent.imsdk.v2): custom (byte payload) message element.
package com.tencent.imsdk.v2;

public class V2TIMCustomElem {
    private byte[] data;

    public V2TIMCustomElem(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
