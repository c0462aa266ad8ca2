package com.bralefen.im;

import android.content.Context;

import java.util.List;

/**
 * What an IM login is made from: the caller's flags and config sign, and the stored sign, group id,
 * record time and group list.
 */
public class ImManagerData {
    public Context context;
    public boolean isAnchor;
    public String configSign;
    public String sign;
    public String groupId;
    public long recordTime;
    public List<String> groupList;
}
