package com.bralefen.imchat.ui.bean;

/**
 * EventBus event asking the chat input to switch its input mode (the value the poster passes).
 */
public class ChangeInputMode {
    public int mode;
}
