package com.bralefen.yuewan.minepage.authorize.bean;

import com.bralefen.yuewan.bean.ConditionBean;

import java.util.List;

/**
 * One attribute group of the skill auth form. key is "attr_value_id" (skill) or
 * "label_value_id" (hobby); type is "radio" or "checkbox".
 */
public class AuthAttrBean {

    private String key;
    private String type;
    private String desc;
    private List<ConditionBean> condition;

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public List<ConditionBean> getCondition() {
        return condition;
    }
}
