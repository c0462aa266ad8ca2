/*
 * Holds one attribute as an int id paired with a text value, with plain accessors and a fixed
 * sample factory.
 */
package com.bralefen.yuewan.reserve.bean;

public class AttrInfoBean {

    /**
     * attr_value_id : 12
     * value : 坑
     */

    private int attr_value_id;
    private String value;

    /**
     * Returns a new instance on each call, so changing one sample never affects another.
     */
    public static AttrInfoBean createMock(){
        AttrInfoBean attrInfoBean = new AttrInfoBean();
        attrInfoBean.setAttr_value_id(12);
        attrInfoBean.setValue("坑");
        return attrInfoBean;
    }

    public int getAttr_value_id() {
        return attr_value_id;
    }

    public String getValue() {
        return value;
    }

    public void setAttr_value_id(int attr_value_id) {
        this.attr_value_id = attr_value_id;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
