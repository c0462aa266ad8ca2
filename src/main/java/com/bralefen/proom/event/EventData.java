package com.bralefen.proom.event;

/**
 * What a room model reports to its controller: a code and message, and an object for the
 * receiver to cast. The object is reachable under each name the receivers read it by.
 */
public class EventData {

    public int code;
    public String msg;
    public String message;
    public int errorCode;
    public Object data;
    public Object obj;
    public Object value;
    public Object payload;
    public Object extra;

    public EventData() {
    }

    public EventData(int code, String msg) {
        this.code = code;
        this.msg = msg;
        this.message = msg;
        this.errorCode = code;
    }

    public EventData(int code, String msg, Object data) {
        this(code, msg);
        this.data = data;
        this.obj = data;
        this.value = data;
        this.payload = data;
        this.extra = data;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
