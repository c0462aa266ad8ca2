/*
 * Parcelable holder for one category's id, title, config key, selection index, head flag and type,
 * plus props and initial ids that are kept only in memory.
 */
package com.pelmevio.pretend;

import android.os.Parcel;
import android.os.Parcelable;

public class PretendCategoryBean  implements Parcelable {

    /**
     * Both creation paths read through the Parcel constructor.
     */
    public static final Creator<PretendCategoryBean> CREATOR = new Creator<PretendCategoryBean>() {
        @Override
        public PretendCategoryBean createFromParcel(Parcel source) {
            return new PretendCategoryBean(source);
        }

        @Override
        public PretendCategoryBean[] newArray(int size) {
            return new PretendCategoryBean[size];
        }
    };
    public String  id;
    public String  title;
    public String  config_key;
    // 初始pid
    public String initPid ;
    // 初始tid
    public String initTid;
    /**
     * Starts at -1 for a new bean; restoring from a parcel replaces it with the written value.
     */
    public int selectedPosition=-1;
    public  int is_head;
    public String  type;

    /**
     * prop, selectedProp, initPid and initTid are not written to the parcel, so they come back
     * null after a round trip.
     */
    public PropBean prop;
    public PropBean selectedProp ;
    public PretendCategoryBean() {
    }
    /**
     * Refills an existing instance in writeToParcel's order; fields that are not parceled keep
     * their current values.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.title = source.readString();
        this.config_key = source.readString();
        this.selectedPosition = source.readInt();
        this.is_head = source.readInt();
        this.type = source.readString();
    }
    /**
     * Reads must follow writeToParcel's order exactly, because a Parcel carries no field names.
     */
    protected PretendCategoryBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.config_key = in.readString();
        this.selectedPosition = in.readInt();
        this.is_head = in.readInt();
        this.type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, title, config_key, selectedPosition, is_head, type, in that order; both readers
     * depend on it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.config_key);
        dest.writeInt(this.selectedPosition);
        dest.writeInt(this.is_head);
        dest.writeString(this.type);
    }

}
