/*
 * Holds a rating comment with text, a float star score, a star hint and a tag list, plus a factory
 * for a sample.
 */
package com.bralefen.yuewan.reserve.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentBean implements Serializable {
    /**
     * Builds a new sample on each call with a half-star value of 4.5 and two tags in a fresh
     * ArrayList; star_hint is left null.
     */
    public static CommentBean createMock(){
        CommentBean commentBean = new CommentBean();
        commentBean.setContent("服务好");
        commentBean.setStar(4.5f);
        List<String> tags = new ArrayList<>();
        tags.add("准时");
        tags.add("温柔");
        commentBean.setTags(tags);
        return commentBean;
    }

    private String content;
    /**
     * A float, so half stars such as 4.5 fit.
     */
    private float  star;
    private String star_hint;
    private List<String> tags;

    public String getContent() {
        return content;
    }

    public float getStar() {
        return star;
    }

    public String getStar_hint() {
        return star_hint;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public void setStar_hint(String star_hint) {
        this.star_hint = star_hint;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
