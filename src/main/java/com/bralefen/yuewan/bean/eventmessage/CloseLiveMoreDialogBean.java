package com.bralefen.yuewan.bean.eventmessage;

/**
 * EventBus event: close the room's "more" dialog.
 */
public class CloseLiveMoreDialogBean {
    private final boolean close;

    public CloseLiveMoreDialogBean(boolean close) {
        this.close = close;
    }

    public boolean isClose() {
        return close;
    }
}
