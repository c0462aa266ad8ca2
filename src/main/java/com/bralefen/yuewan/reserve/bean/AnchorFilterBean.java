/*
 * Holds one filter group for anchor search: a key, a type and a description to display, with the
 * ConditionBean choices under it. createMock builds a sample gender radio group with three mock
 * conditions.
 */
package com.bralefen.yuewan.reserve.bean;

import com.bralefen.yuewan.bean.ConditionBean;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class AnchorFilterBean extends BaseBean {

    /**
     * key : gender
     * type : radio
     * desc : 性别
     */

    private String key;
    private String type;
    private String desc;
    /**
     * Stays null unless set; getCondition returns the stored list itself, so a caller's edits
     * change this bean.
     */
    private List<ConditionBean> condition;


    /**
     * Each call makes a new bean whose three entries come from three separate
     * ConditionBean.createMock calls.
     */
    public static AnchorFilterBean createMock() {
        AnchorFilterBean bean = new AnchorFilterBean();
        bean.key = "gender";
        bean.type = "radio";
        bean.desc = "性别";
        bean.condition = new ArrayList<>();
        bean.condition.add(ConditionBean.createMock());
        bean.condition.add(ConditionBean.createMock());
        bean.condition.add(ConditionBean.createMock());
        return bean;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<ConditionBean> getCondition() {
        return condition;
    }

    public void setCondition(List<ConditionBean> condition) {
        this.condition = condition;
    }

}
