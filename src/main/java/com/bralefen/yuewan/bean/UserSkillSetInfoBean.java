/*
 * Describes one of the current user's skill entries: price, unit, service status and label
 * choices. It can cross an Android Parcel, with nested LabelArrBean entries parcelled through
 * their own CREATOR. The Parcel constructor and writeToParcel must keep the same sequence: two
 * strings, four ints, four strings, a string list, a typed LabelArrBean list, then another string
 * list. Any field added or moved has to be added or moved in both places, or all later reads go
 * out of step.
 */
package com.bralefen.yuewan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * 当前用户的主播才能的bean
 */
public class UserSkillSetInfoBean extends BaseBean implements Parcelable {
    private String id;
    private String uid;
    private int price;  // 主播价格
    /**
     * Stored as an int flag rather than a boolean so that it parcels as an int. Callers compare it
     * against numeric values.
     */
    private int is_main; // 是否是主技能
    private int acc_disp; //媒体控制：1 开启  0：关闭
    /**
     * Plain int with no range check. It defaults to 0 when never set.
     */
    private int status;//服务状态
    private String unit;//租赁单位部分
    private String name; //主播能力名称
    private String unit_hint; // 单位相关的提示文案
    private String price_unit; //显示价格单位如：自定义价格 元/小时 时使用
    private List<String> label; // 用户选中的标签显示在主播个人信息界面的标签文字
    private List<LabelArrBean> label_arr; // 该组主播能力下所有的标签文案和标签值
    private List<String> price_arr;//价格列表数组

    protected UserSkillSetInfoBean(Parcel in) {
        id = in.readString();
        uid = in.readString();
        price = in.readInt();
        is_main = in.readInt();
        acc_disp = in.readInt();
        status = in.readInt();
        unit = in.readString();
        name = in.readString();
        unit_hint = in.readString();
        price_unit = in.readString();
        // createStringArrayList returns null when writeStringList was given null, so a null label
        // list survives the round trip as null rather than becoming empty.
        label = in.createStringArrayList();
        // writeTypedList stores elements without their class name, so the element type must be
        // supplied through LabelArrBean.CREATOR. A subclass instance would come back as a plain
        // LabelArrBean.
        label_arr = in.createTypedArrayList(LabelArrBean.CREATOR);
        price_arr = in.createStringArrayList();
    }

    /**
     * Android looks up this static field to recreate instances and arrays from a Parcel.
     */
    public static final Creator<UserSkillSetInfoBean> CREATOR = new Creator<UserSkillSetInfoBean>() {
        @Override
        public UserSkillSetInfoBean createFromParcel(Parcel in) {
            return new UserSkillSetInfoBean(in);
        }

        @Override
        public UserSkillSetInfoBean[] newArray(int size) {
            return new UserSkillSetInfoBean[size];
        }
    };

    public int getAcc_disp() {
        return acc_disp;
    }

    public String getId() {
        return id;
    }

    public int getIs_main() {
        return is_main;
    }

    public List<String> getLabel() {
        return label;
    }

    public List<LabelArrBean> getLabel_arr() {
        return label_arr;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public List<String> getPrice_arr() {
        return price_arr;
    }

    public String getPrice_unit() {
        return price_unit;
    }

    public int getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public String getUnit() {
        return unit;
    }

    public String getUnit_hint() {
        return unit_hint;
    }

    public void setAcc_disp(int acc_disp) {
        this.acc_disp = acc_disp;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_main(int is_main) {
        this.is_main = is_main;
    }

    public void setLabel(List<String> label) {
        this.label = label;
    }

    public void setLabel_arr(List<LabelArrBean> label_arr) {
        this.label_arr = label_arr;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPrice_arr(List<String> price_arr) {
        this.price_arr = price_arr;
    }

    public void setPrice_unit(String price_unit) {
        this.price_unit = price_unit;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnit_hint(String unit_hint) {
        this.unit_hint = unit_hint;
    }

    /**
     * 标签以及该标签对应的选项文字和值
     */
    public static class LabelArrBean implements Parcelable {
        private String val; // 该标签对应的选项文字
        private String name; // 该标签对应的值，用于请求接口的时候传递标签值

        /**
         * Reads val before name, matching the order that writeToParcel uses for this nested type.
         */
        protected LabelArrBean(Parcel in) {
            val = in.readString();
            name = in.readString();
        }

        /**
         * Used directly by the outer Parcel constructor when it rebuilds the label_arr list.
         */
        public static final Creator<LabelArrBean> CREATOR = new Creator<LabelArrBean>() {
            @Override
            public LabelArrBean createFromParcel(Parcel in) {
                return new LabelArrBean(in);
            }

            @Override
            public LabelArrBean[] newArray(int size) {
                return new LabelArrBean[size];
            }
        };

        public String getName() {
            return name;
        }

        public String getVal() {
            return val;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setVal(String val) {
            this.val = val;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(val);
            dest.writeString(name);
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        // Written with writeInt, the four int fields must be read back with readInt in the same
        // positions.
        dest.writeInt(price);
        dest.writeInt(is_main);
        dest.writeInt(acc_disp);
        dest.writeInt(status);
        dest.writeString(unit);
        dest.writeString(name);
        dest.writeString(unit_hint);
        dest.writeString(price_unit);
        dest.writeStringList(label);
        // Each element is written through its own writeToParcel without a class name, which is why
        // the reading side needs LabelArrBean.CREATOR.
        dest.writeTypedList(label_arr);
        dest.writeStringList(price_arr);
    }
}
