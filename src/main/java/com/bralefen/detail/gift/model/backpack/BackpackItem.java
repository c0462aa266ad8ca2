/*
 * Models one backpack item: its server fields, its per-user state in UserProperty, and in-memory
 * flags for single and group sending. Items are equal and hashed by item_id alone, while compareTo
 * orders them by owned free count. isCDIng checks a helper's server time against the last use time
 * and the cd window, storing the elapsed time in progress as it does. The parcel methods read and
 * write every field in one fixed order.
 */
package com.bralefen.detail.gift.model.backpack;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.bralefen.detail.gift.views.BackpackItemCoolHelper;
import com.bralefen.yuewan.gift.backpack.BackpackItemCoolHelperViewNew;

public class BackpackItem implements Parcelable, Comparable<BackpackItem> {
    /**
     * Cooldown length in the same unit as the helper's server timestamp and last_usetime; 0 means
     * the item has no cooldown.
     */
    public long cd;
    public long end_time;
    public int id;
    public long item_id;
    public long start_time;
    public UserProperty user_property;
    //内存中的选中标志
    public boolean isSelected;
    public boolean isClusterSelected;
    //集体送礼时候该背包物品的数量
    public int clusterSendCount;

    public String desc_text;
    public String desc_url;
    public String icon;
    public String name;
    /**
     * Elapsed part of the cooldown, clamped to cd by isCDIng; Category.processBackpackItem resets
     * it to -1 when placing the item on a page.
     */
    public long progress;
    public int need_anchor_uid;
    public int is_introduce;
    public String tag_img;
    public int is_quit_stealth;
    public String gift_id;
    public int platform;
    public int type;
    public int use_type;
    public String use_schema;

    public BackpackItem() {
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return "BackpackItem{" +
                "id=" + id +
                ", cd=" + cd +
                ", item_id=" + item_id +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", start_time=" + start_time +
                ", end_time=" + end_time +
                ", desc_url='" + desc_url + '\'' +
                ", use_type=" + use_type +
                ", use_schema='" + use_schema + '\'' +
                ", platform=" + platform +
                ", is_introduce=" + is_introduce +
                ", tag_img='" + tag_img + '\'' +
                ", user_property=" + user_property +
                ", progress=" + progress +
                ", type=" + type +
                '}';
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, which is also the Parcel
     * constructor's order; a change to one of the three must be made in all.
     */
    public void readFromParcel(Parcel in) {
        this.id = in.readInt();
        this.cd = in.readLong();
        this.item_id = in.readLong();
        this.name = in.readString();
        this.icon = in.readString();
        this.start_time = in.readLong();
        this.end_time = in.readLong();
        this.desc_url = in.readString();
        this.use_type = in.readInt();
        this.use_schema = in.readString();
        this.desc_text = in.readString();
        this.platform = in.readInt();
        this.is_introduce = in.readInt();
        this.tag_img = in.readString();
        this.is_quit_stealth = in.readInt();
        this.gift_id = in.readString();
        this.user_property = in.readParcelable(UserProperty.class.getClassLoader());
        this.type = in.readInt();
        // Booleans travel as one byte each, and any nonzero byte means true.
        this.isSelected = in.readByte() != 0;
        this.isClusterSelected = in.readByte() != 0;
        this.clusterSendCount = in.readInt();
        this.need_anchor_uid = in.readInt();
        this.progress = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeLong(this.cd);
        dest.writeLong(this.item_id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeLong(this.start_time);
        dest.writeLong(this.end_time);
        dest.writeString(this.desc_url);
        dest.writeInt(this.use_type);
        dest.writeString(this.use_schema);
        dest.writeString(this.desc_text);
        dest.writeInt(this.platform);
        dest.writeInt(this.is_introduce);
        dest.writeString(this.tag_img);
        dest.writeInt(this.is_quit_stealth);
        dest.writeString(this.gift_id);
        // Written as a nested Parcelable and read back with UserProperty's class loader; a null
        // user_property reads back as null.
        dest.writeParcelable(this.user_property, flags);
        dest.writeInt(this.type);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isClusterSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.clusterSendCount);
        dest.writeInt(this.need_anchor_uid);
        dest.writeLong(this.progress);
    }

    protected BackpackItem(Parcel in) {
        this.id = in.readInt();
        this.cd = in.readLong();
        this.item_id = in.readLong();
        this.name = in.readString();
        this.icon = in.readString();
        this.start_time = in.readLong();
        this.end_time = in.readLong();
        this.desc_url = in.readString();
        this.use_type = in.readInt();
        this.use_schema = in.readString();
        this.desc_text = in.readString();
        this.platform = in.readInt();
        this.is_introduce = in.readInt();
        this.tag_img = in.readString();
        this.is_quit_stealth = in.readInt();
        this.gift_id = in.readString();
        this.user_property = in.readParcelable(UserProperty.class.getClassLoader());
        this.type = in.readInt();
        this.isSelected = in.readByte() != 0;
        this.isClusterSelected = in.readByte() != 0;
        this.clusterSendCount = in.readInt();
        this.need_anchor_uid = in.readInt();
        this.progress = in.readLong();
    }

    public static final Parcelable.Creator<BackpackItem> CREATOR = new Parcelable.Creator<BackpackItem>() {
        @Override
        public BackpackItem createFromParcel(Parcel source) {
            return new BackpackItem(source);
        }

        @Override
        public BackpackItem[] newArray(int size) {
            return new BackpackItem[size];
        }
    };

    @Override
    public int compareTo(@NonNull BackpackItem o) {
        //降序
        if (user_property != null && o.user_property != null) {
            if (user_property.free_num == o.user_property.free_num) {
                return 0;
            }
            return user_property.free_num < o.user_property.free_num ? 1 : -1;
        }
        if (user_property == null && o.user_property == null) {
            return 0;
        }
        return user_property == null ? 1 : -1;
    }

    /**
     * Any nonzero cd, even a negative one, marks a cooldown item.
     */
    public boolean isCDBackpackItem() {
        return cd != 0;
    }

    public interface UseType {
        int DEFAULT = 0;
        int ALTERNATE = 1;
    }

    /**
     * Deprecated twin of the overload taking BackpackItemCoolHelperViewNew, with the same steps
     * and the same side effect on progress.
     */
    @Deprecated
    public boolean isCDIng(BackpackItemCoolHelper helper) {
        if (helper == null) {
            return false;
        }
        boolean isCDing = false;
        long currentTime = helper.getCurrentServerTimeStamp();
        if (user_property != null) {
            //cd倒计时使用进度
            this.progress = currentTime - user_property.last_usetime;
        }
        if (progress >= cd) {
            this.progress = cd;
        }

        if (!isCDBackpackItem()) {
            return false;
        } else {
            if (user_property != null) {
                if (currentTime >= user_property.last_usetime && currentTime <= user_property.last_usetime + cd) {
                    isCDing = true;
                }
            }
        }
        return isCDing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof BackpackItem))
            return false;
        BackpackItem that = (BackpackItem) o;
        return this.item_id == that.item_id;
    }

    @Override
    public int hashCode() {
        // Same folding of item_id's two halves that Long.hashCode uses, matching equals, which
        // compares item_id only.
        return (int) (item_id ^ (item_id >>> 32));
    }


    /**
     * Returns false for a null helper without touching progress; otherwise progress is updated
     * before the cooldown test.
     */
    public boolean isCDIng(BackpackItemCoolHelperViewNew helper) {
        if (helper == null) {
            return false;
        }
        boolean isCDing = false;
        long currentTime = helper.getCurrentServerTimeStamp();
        // With no user_property, progress keeps its old value and is only clamped below.
        if (user_property != null) {
            //cd倒计时使用进度
            this.progress = currentTime - user_property.last_usetime;
        }
        // Clamps progress at cd. Example: cd 60, last_usetime 1000 and time 1070 give 70, stored
        // as 60. This runs even when cd is 0, so a nonnegative progress becomes 0 while -1 stays.
        if (progress >= cd) {
            this.progress = cd;
        }

        // A zero cd returns false here, after progress has already been updated.
        if (!isCDBackpackItem()) {
            return false;
        } else {
            if (user_property != null) {
                // Both ends are inclusive. Example: cd 60 and last_usetime 1000 give true at 1030
                // and at 1060, but false at 1061 and at any time before 1000.
                if (currentTime >= user_property.last_usetime && currentTime <= user_property.last_usetime + cd) {
                    isCDing = true;
                }
            }
        }
        return isCDing;
    }

    public boolean isIntroduce() {
        // Only 1 counts as true; any other value is false.
        return is_introduce == 1;
    }
}
