package com.bralefen.lashou.nobilityconfiguration;

import java.util.HashMap;

/**
 * The noble's hiding options: each profile option's state, and whether the hiding entry shows.
 */
public class HiddenPrivilegeBean {

    public HashMap<String, String> hidden_profiles;
    public boolean show_option_hidden;
    public String message;

    public boolean isShowOptionHidden() {
        return show_option_hidden;
    }

    public String getMessage() {
        return message;
    }
}
