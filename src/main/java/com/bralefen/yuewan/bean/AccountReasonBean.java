/*
 * Holds one account reason's title, type and need_comment flag, plus a map that markSelected fills
 * to record selection.
 */
package com.bralefen.yuewan.bean;

import android.util.ArrayMap;

import java.util.Map;

public class AccountReasonBean {

    public String title;

    public String type;

    public boolean need_comment;


    Map selectedReasons = new ArrayMap();

    public Map getSelectedReasons() {
        return selectedReasons;
    }

    public void markSelected() {
        selectedReasons.put(1, true);
    }
}
