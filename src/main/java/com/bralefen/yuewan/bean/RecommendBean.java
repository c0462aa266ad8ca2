/*
 * A category the user can pick when posting a moment, with its id and name.
 */
package com.bralefen.yuewan.bean;

/**
 * 发布动态时可选的分类
 */
public class RecommendBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
