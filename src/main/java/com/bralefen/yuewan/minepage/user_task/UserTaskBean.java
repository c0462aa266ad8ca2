/*
 * Holds one task entry (id, level, completion flag, name and experience values) and moves it
 * across a Parcel. writeToParcel writes BaseBean's part first and then the six fields. The Parcel
 * constructor reads them back in that exact order. Any added field must therefore be written and
 * read at the same position in both.
 */
package com.bralefen.yuewan.minepage.user_task;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

public class UserTaskBean extends BaseBean {

    public String taskId;
    public int level;

    public int complete;
    public String taskName;
    public String experienceValue;
    public String experienceValueDesc;

    public UserTaskBean() {
    }


    /**
     * Reads only the six own fields, in writeToParcel's order. It reads nothing for BaseBean, so
     * the Parcel must already be positioned past that part.
     */
    public void readFromParcel(Parcel in) {
        taskId = in.readString();
        level = in.readInt();
        complete = in.readInt();
        taskName = in.readString();
        experienceValue = in.readString();
        experienceValueDesc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(taskId);
        out.writeInt(level);
        out.writeInt(complete);
        out.writeString(taskName);
        out.writeString(experienceValue);
        out.writeString(experienceValueDesc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected UserTaskBean(Parcel in) {
        super(in);
        taskId = in.readString();
        level = in.readInt();
        complete = in.readInt();
        taskName = in.readString();
        experienceValue = in.readString();
        experienceValueDesc = in.readString();
    }

    /**
     * Android uses this to rebuild instances. It goes through the protected constructor, which
     * also restores the BaseBean part.
     */
    public static final Parcelable.Creator<UserTaskBean> CREATOR = new Parcelable.Creator<UserTaskBean>() {
        @Override
        public UserTaskBean createFromParcel(Parcel in) {
            return new UserTaskBean(in);
        }

        @Override
        public UserTaskBean[] newArray(int size) {
            return new UserTaskBean[size];
        }
    };
}
