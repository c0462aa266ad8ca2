/*
 * A generic event that carries an int code, a String tag and a payload of type T. Each constructor
 * sets some of these and leaves the rest at their defaults (code 0, tag and data null), so a
 * receiver cannot tell an explicit zero code from one that was never set.
 */
package com.prinono.zego.bean;

public class MsgEvent<T> {

    private T data;
    private int code;
    private String tag;

    public T getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getTag() {
        return tag;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public MsgEvent(int code) {
        this.code = code;
    }

    public MsgEvent(int code, String tag) {
        this.code = code;
        this.tag = tag;
    }

    public MsgEvent(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public MsgEvent(String tag, T data) {
        this.tag = tag;
        this.data = data;
    }

    public MsgEvent(int code, String tag, T data) {
        this.code = code;
        this.tag = tag;
        this.data = data;
    }
}
