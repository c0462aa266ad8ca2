package com.bralefen.yuewan.bean;

/**
 * One choice of a filter or auth attribute: the shown name and the value sent back.
 */
public class ConditionBean {

    private String name;
    private String val;

    public static ConditionBean createMock() {
        ConditionBean bean = new ConditionBean();
        bean.name = "女";
        bean.val = "2";
        return bean;
    }

    public String getName() {
        return name;
    }

    public String getVal() {
        return val;
    }
}
