/*
 * Carries exp, level, a level icon string, bean_to_exp and a list of ExpLevelMapBean entries, and
 * makes them Parcelable so they can pass through an Android Parcel. writeToParcel and the Parcel
 * constructor must keep the same field order (exp, level, level_icon, bean_to_exp, then the typed
 * list) because a Parcel is read back by position, not by name. The nested ExpLevelMapBean follows
 * the same pattern for its three fields, and its CREATOR is what rebuilds the outer list.
 */
package com.bralefen.yuewan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import java.util.List;

public class ExpAndLevelBean extends BaseBean implements Parcelable {
    /**
     * Android looks up this static field to rebuild instances. createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates an array of nulls of the given size.
     */
    public static final Creator<ExpAndLevelBean> CREATOR = new Creator<ExpAndLevelBean>() {
        @Override
        public ExpAndLevelBean createFromParcel(Parcel in) {
            return new ExpAndLevelBean(in);
        }

        @Override
        public ExpAndLevelBean[] newArray(int size) {
            return new ExpAndLevelBean[size];
        }
    };
    private int exp;
    private int level;
    private String level_icon;
    private int bean_to_exp;
    private List<ExpLevelMapBean> exp_level_map;

    /**
     * This is the only declared constructor, so Java supplies no no-argument one. It reads fields
     * in exactly the order writeToParcel writes them. Reordering either side alone shifts every
     * later value: swapping exp and level would put the level into exp.
     */
    protected ExpAndLevelBean(Parcel in) {
        exp = in.readInt();
        level = in.readInt();
        level_icon = in.readString();
        bean_to_exp = in.readInt();
        // A null list written by writeTypedList comes back as null, and an empty list comes back
        // as an empty ArrayList.
        exp_level_map = in.createTypedArrayList(ExpLevelMapBean.CREATOR);
    }

    public int getBean_to_exp() {
        return bean_to_exp;
    }

    public int getExp() {
        return exp;
    }

    public List<ExpLevelMapBean> getExp_level_map() {
        return exp_level_map;
    }

    public int getLevel() {
        return level;
    }

    public String getLevel_icon() {
        return level_icon;
    }

    public void setBean_to_exp(int bean_to_exp) {
        this.bean_to_exp = bean_to_exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setExp_level_map(List<ExpLevelMapBean> exp_level_map) {
        this.exp_level_map = exp_level_map;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevel_icon(String level_icon) {
        this.level_icon = level_icon;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(exp);
        dest.writeInt(level);
        dest.writeString(level_icon);
        dest.writeInt(bean_to_exp);
        // Writes the element count, then each entry's own writeToParcel output, matching
        // createTypedArrayList with ExpLevelMapBean.CREATOR on the read side.
        dest.writeTypedList(exp_level_map);
    }

    /**
     * Element type of exp_level_map. Unlike its outer class it does not extend BaseBean, and it is
     * likewise built only through its Parcel constructor.
     */
    public static class ExpLevelMapBean implements Parcelable {
        public static final Creator<ExpLevelMapBean> CREATOR = new Creator<ExpLevelMapBean>() {
            @Override
            public ExpLevelMapBean createFromParcel(Parcel in) {
                return new ExpLevelMapBean(in);
            }

            @Override
            public ExpLevelMapBean[] newArray(int size) {
                return new ExpLevelMapBean[size];
            }
        };

        private int exp;
        private int level;
        private String level_icon;

        /**
         * Same positional rule applies here: exp, level, level_icon must be read in the order its
         * writeToParcel writes them.
         */
        protected ExpLevelMapBean(Parcel in) {
            exp = in.readInt();
            level = in.readInt();
            level_icon = in.readString();
        }

        public int getExp() {
            return exp;
        }

        public int getLevel() {
            return level;
        }

        public String getLevel_icon() {
            return level_icon;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setLevel_icon(String level_icon) {
            this.level_icon = level_icon;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay in step with the Parcel constructor above. Any added field needs a write
            // here and a read there at the same position.
            dest.writeInt(exp);
            dest.writeInt(level);
            dest.writeString(level_icon);
        }
    }
}
