package com.bralefen.yuewan.reserve.bean;

/**
 * A comment label of a skill: shown name and the value sent with the comment.
 */
public class LabelInfoBean {

    private String name;
    private String val;

    public String getName() {
        return name;
    }

    public String getVal() {
        return val;
    }
}
