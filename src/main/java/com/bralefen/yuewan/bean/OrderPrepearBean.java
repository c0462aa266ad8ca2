/*
 * Read-only data for the order page: the anchor's avatar and name, the skill, the unit price and
 * one quantity condition that bounds the number entered.
 */
package com.bralefen.yuewan.bean;

import com.lidroid.xutils.BaseBean;

/**
 * des:下单页数据：主播、技能、单价与数量条件
 */
public class OrderPrepearBean extends BaseBean {

    private String avatar;
    private String nickname;
    private String skill_name;
    private long price;
    /**
     * This resolves to the nested ConditionBean below, not to the package-level ConditionBean of
     * the same name.
     */
    private ConditionBean condition;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSkill_name() {
        return skill_name;
    }

    public long getPrice() {
        return price;
    }

    public ConditionBean getCondition() {
        return condition;
    }

    /**
     * Quantity condition: key names the value sent, desc and unit_hint label the input, and range
     * gives min, max and step as decimal strings.
     */
    public static class ConditionBean {
        private String key;
        private String desc;
        private String unit_hint;
        private SearchConditionBean.RangeBean range;

        public String getKey() {
            return key;
        }

        public String getDesc() {
            return desc;
        }

        public String getUnit_hint() {
            return unit_hint;
        }

        public SearchConditionBean.RangeBean getRange() {
            return range;
        }
    }
}
