/*
 * Event passed between the gift observer types: a TYPE tag, a message and an optional untyped
 * payload. Instances come only from the two factory methods, and create leaves data null.
 */
package com.bralefen.detail.gift.views.observer;

public class GiftEvent {
    public TYPE type;
    public String message;
    /**
     * Untyped payload; receivers must cast it according to type, and it may be null.
     */
    public Object data;

    private GiftEvent(TYPE type, String message) {
        this.type = type;
        this.message = message;
    }

    public static GiftEvent create(TYPE type, String message) {
        return new GiftEvent(type, message);
    }
    public static GiftEvent createWithData(TYPE type, String message, Object data) {
        return new GiftEvent(type, message, data);
    }

    private GiftEvent(TYPE type, String message, Object data) {
        this(type, message);
        this.data = data;
    }

    public enum TYPE {
        NO_ENOUGH_HUAJIAODOU_BALANCE,
        SET_MAX_REPEAT_COUNT,
        SET_LONG_CLICK_NUM,
        RESET_TIMER,
        SET_REQ_FPS,
        REPEAT_LONG_CLICK_LISTENER,
        REPEAT_TOUCH_EVENT_LISTENER,
        FUNNY_REPEAT_OVER,
        SET_LIVE_COMMON_EVENT_DATA
    }
}
