package com.bralefen.yuewan.bean;

import java.util.List;

/**
 * One condition of the quick order form. type is "radio", "num_input" or "checkbox"; key is the
 * name the chosen value is sent under.
 */
public class SearchConditionBean {

    private String key;
    private String type;
    private String desc;
    private String unit_hint;
    private List<ConditionBean> condition;
    private RangeBean range;

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public String getUnit_hint() {
        return unit_hint;
    }

    public List<ConditionBean> getCondition() {
        return condition;
    }

    public RangeBean getRange() {
        return range;
    }

    public static class ConditionBean {
        private String name;
        private String val;

        public String getName() {
            return name;
        }

        public String getVal() {
            return val;
        }
    }

    /**
     * Bounds of a number input, as decimal strings.
     */
    public static class RangeBean {
        private String min;
        private String max;
        private String step;

        public String getMin() {
            return min;
        }

        public String getMax() {
            return max;
        }

        public String getStep() {
            return step;
        }
    }
}
