package com.bralefen.h5plugin.bean;

import org.json.JSONObject;

/**
 * A share the page asked for: its JS callback and the parameters it sent, answered when the share
 * result comes back.
 */
public class CallShareData {

    public String callback;
    public JSONObject params;
}
