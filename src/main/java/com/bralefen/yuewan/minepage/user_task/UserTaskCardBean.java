/*
 * Holds a task card's data: two strings, push and keep, a list of calendar days, and a list of
 * today's tasks, all of which can travel through a Parcel. Each class writes its fields in a fixed
 * order and reads them back in that same order in its Parcel constructor and in readFromParcel.
 * The outer bean writes BaseBean's part first and writes the two nested lists as typed lists. The
 * nested CalendarsBean and TodayBean entries are what UserTaskCardAdapter and UserTaskAdapter
 * display.
 */
package com.bralefen.yuewan.minepage.user_task;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import java.util.List;

public class UserTaskCardBean extends BaseBean {

    public String push;
    public String keep;
    /**
     * Null survives a Parcel round trip. writeTypedList writes a marker for null and
     * createTypedArrayList returns null for it, so readers must null-check.
     */
    public List<CalendarsBean> calendars;
    public List<TodayBean> today;

    public UserTaskCardBean() {
    }


    /**
     * Reads the outer fields in writeToParcel's order but reads nothing for BaseBean, so the
     * Parcel must already be positioned past that part.
     */
    public void readFromParcel(Parcel in) {
        push = in.readString();
        keep = in.readString();
        // Each list element is rebuilt through the nested class's CREATOR.
        calendars = in.createTypedArrayList(CalendarsBean.CREATOR);
        today = in.createTypedArrayList(TodayBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(push);
        out.writeString(keep);
        out.writeTypedList(calendars);
        out.writeTypedList(today);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected UserTaskCardBean(Parcel in) {
        super(in);
        push = in.readString();
        keep = in.readString();
        calendars = in.createTypedArrayList(CalendarsBean.CREATOR);
        today = in.createTypedArrayList(TodayBean.CREATOR);
    }

    public static final Parcelable.Creator<UserTaskCardBean> CREATOR = new Parcelable.Creator<UserTaskCardBean>() {
        @Override
        public UserTaskCardBean createFromParcel(Parcel in) {
            return new UserTaskCardBean(in);
        }

        @Override
        public UserTaskCardBean[] newArray(int size) {
            return new UserTaskCardBean[size];
        }
    };

    /**
     * Its fields are package-private, so only code in this package, such as UserTaskCardAdapter,
     * reads them.
     */
    public static class CalendarsBean implements Parcelable {

        String date;
        String day;
        String title;
        /**
         * UserTaskCardAdapter treats 1, -1 and 0 as distinct cases and groups every other value
         * together.
         */
        int status;
        /**
         * UserTaskCardAdapter treats 1 as today's cell and any other value as not today.
         */
        int currentDay;

        public CalendarsBean() {
        }


        /**
         * Reads the fields in the same order that writeToParcel writes them.
         */
        public void readFromParcel(Parcel in) {
            date = in.readString();
            day = in.readString();
            title = in.readString();
            status = in.readInt();
            currentDay = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(date);
            out.writeString(day);
            out.writeString(title);
            out.writeInt(status);
            out.writeInt(currentDay);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        protected CalendarsBean(Parcel in) {
            date = in.readString();
            day = in.readString();
            title = in.readString();
            status = in.readInt();
            currentDay = in.readInt();
        }

        public static final Creator<CalendarsBean> CREATOR = new Creator<CalendarsBean>() {
            @Override
            public CalendarsBean createFromParcel(Parcel in) {
                return new CalendarsBean(in);
            }

            @Override
            public CalendarsBean[] newArray(int size) {
                return new CalendarsBean[size];
            }
        };
    }

    public static class TodayBean implements Parcelable {
        public String id;
        public String name;

        /**
         * Status 1 and 2 block selection in UserTaskAdapter.
         */
        public int status;
        public String title;
        public String statement;
        public String cat;
        String date;

        public TodayBean() {
        }


        /**
         * The Parcel order here is id, name, title, statement, cat, status, date, which differs
         * from the declaration order. A new field must be placed at the same Parcel position in
         * all three methods.
         */
        public void readFromParcel(Parcel in) {
            id = in.readString();
            name = in.readString();
            title = in.readString();
            statement = in.readString();
            cat = in.readString();
            status = in.readInt();
            date = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(id);
            out.writeString(name);
            out.writeString(title);
            out.writeString(statement);
            out.writeString(cat);
            out.writeInt(status);
            out.writeString(date);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        protected TodayBean(Parcel in) {
            id = in.readString();
            name = in.readString();
            title = in.readString();
            statement = in.readString();
            cat = in.readString();
            status = in.readInt();
            date = in.readString();
        }

        /**
         * Rebuilds entries for createTypedArrayList in the outer bean.
         */
        public static final Creator<TodayBean> CREATOR = new Creator<TodayBean>() {
            @Override
            public TodayBean createFromParcel(Parcel in) {
                return new TodayBean(in);
            }

            @Override
            public TodayBean[] newArray(int size) {
                return new TodayBean[size];
            }
        };
    }
}
