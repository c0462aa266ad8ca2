package com.bralefen.snackbar;

/**
 * Posted on the default bus when the user leaves a deep link (or one is pending as the app goes to
 * the background): subscribers drop the back view and reset the deep-link state.
 */
public class DeepLinkEventBusBean {
    public String type;
    public String data;

    public DeepLinkEventBusBean(String type, String data) {
        this.type = type;
        this.data = data;
    }
}
