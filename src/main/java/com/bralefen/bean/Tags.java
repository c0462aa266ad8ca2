package com.bralefen.bean;

import java.util.List;

/**
 * The user's tags by group.
 */
public class Tags {

    public List<String> live;
    public List<String> makings;
    public List<String> occupation;
}
