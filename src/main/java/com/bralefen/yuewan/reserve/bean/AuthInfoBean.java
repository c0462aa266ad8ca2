/*
 * Holds one skill authorization record: numeric ids, a name and text, three media slots, and three
 * lists of labels and attributes. Every method only reads or writes one field, so nothing here
 * checks that skill_id or uid point at real records.
 */
package com.bralefen.yuewan.reserve.bean;

import com.bralefen.yuewan.bean.ConditionBean;
import com.bralefen.yuewan.minepage.authorize.bean.AuthAttrBean;
import com.lidroid.xutils.BaseBean;

import java.util.List;

public class AuthInfoBean extends BaseBean {

    /**
     * id, uid and skill_id are ints, so an unset one reads as 0 rather than null.
     */
    private int    id;
    private String name;
    private int    uid;
    private int    skill_id;
    private String content;
    /**
     * image, voice and video all use the ImageBean type, so the same result type serves all three
     * media slots.
     */
    private ImageBean image;
    private ImageBean voice;
    private ImageBean video;
    private List<ConditionBean> labels;
    /**
     * attrs holds ConditionBean items while attrs_arr holds AuthAttrBean items; they are separate
     * lists, and setting one leaves the other unchanged.
     */
    private List<ConditionBean> attrs;
    private List<AuthAttrBean> attrs_arr;

    public List<ConditionBean> getAttrs() {
        return attrs;
    }

    public List<AuthAttrBean> getAttrs_arr() {
        return attrs_arr;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public ImageBean getImage() {
        return image;
    }

    public List<ConditionBean> getLabels() {
        return labels;
    }

    public String getName() {
        return name;
    }

    public int getSkill_id() {
        return skill_id;
    }

    public int getUid() {
        return uid;
    }

    public ImageBean getVideo() {
        return video;
    }

    public ImageBean getVoice() {
        return voice;
    }

    public void setAttrs(List<ConditionBean> attrs) {
        this.attrs = attrs;
    }

    public void setAttrs_arr(List<AuthAttrBean> attrs_arr) {
        this.attrs_arr = attrs_arr;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(ImageBean image) {
        this.image = image;
    }

    public void setLabels(List<ConditionBean> labels) {
        this.labels = labels;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSkill_id(int skill_id) {
        this.skill_id = skill_id;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setVideo(ImageBean video) {
        this.video = video;
    }

    public void setVoice(ImageBean voice) {
        this.voice = voice;
    }
}
