/*
 * Holds a list of recommended room entries and carries it through Android Parcels. Each ListBean
 * writes its fields in a fixed order: uid, prid, pos, name, nickname, avatar, liveid, living, tag,
 * type. Its Parcel constructor and readFromParcel read them back in that same order, and any
 * mismatch would shift every later field. The outer bean lets BaseBean write its own part first
 * and then appends the typed list, and its Parcel constructor reads them back in the same
 * sequence.
 */
package com.pelmevio.newmessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.NewNobleBean;
import com.lidroid.xutils.BaseBean;

import java.util.List;

public class MyRoomRecommendBean extends BaseBean {

    public List<MyRoomRecommendBean.ListBean> list;

    public static class ListBean implements Parcelable {
        public String uid;
        public String prid;
        public String pos;
        public String name;
        public String nickname;
        public String avatar;
        public String liveid;
        public boolean living;
        public int type;
        public String tag;
        public NewNobleBean new_noble;

        /**
         * Fills an existing instance in place, using the same field order as writeToParcel.
         */
        public void readFromParcel(Parcel source) {
            this.uid = source.readString();
            this.prid = source.readString();
            this.pos = source.readString();
            this.name = source.readString();
            this.nickname = source.readString();
            this.avatar = source.readString();
            this.liveid = source.readString();
            // A boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte
            // reads back as true.
            this.living = source.readByte() != 0;
            this.tag = source.readString();
            this.type = source.readInt();
        }

        public ListBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.uid);
            dest.writeString(this.prid);
            dest.writeString(this.pos);
            dest.writeString(this.name);
            dest.writeString(this.nickname);
            dest.writeString(this.avatar);
            dest.writeString(this.liveid);
            dest.writeByte(this.living ? (byte) 1 : (byte) 0);
            dest.writeString(this.tag);
            dest.writeInt(this.type);
        }

        /**
         * CREATOR builds entries through this constructor. It must read exactly what writeToParcel
         * wrote, in the same order.
         */
        protected ListBean(Parcel in) {
            this.uid = in.readString();
            this.prid = in.readString();
            this.pos = in.readString();
            this.name = in.readString();
            this.nickname = in.readString();
            this.avatar = in.readString();
            this.liveid = in.readString();
            this.living = in.readByte() != 0;
            this.tag = in.readString();
            this.type = in.readInt();
        }

        /**
         * Parcel.createTypedArrayList in the outer bean uses this CREATOR to rebuild each entry of
         * the list.
         */
        public static final Creator<MyRoomRecommendBean.ListBean> CREATOR = new Creator<MyRoomRecommendBean.ListBean>() {
            @Override
            public MyRoomRecommendBean.ListBean createFromParcel(Parcel source) {
                return new MyRoomRecommendBean.ListBean(source);
            }

            @Override
            public MyRoomRecommendBean.ListBean[] newArray(int size) {
                return new MyRoomRecommendBean.ListBean[size];
            }
        };
    }

    public MyRoomRecommendBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a temporary bean from the parcel through the Parcel constructor, which also reads the
     * BaseBean part, and keeps only its list.
     */
    public void readFromParcel(Parcel source) {
        this.list = new MyRoomRecommendBean(source).list;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseBean's part goes first because the Parcel constructor calls super(in) before reading
        // the list, and the two sides must stay aligned.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.list);
    }
    protected MyRoomRecommendBean(Parcel in) {
        super(in);
        // Reads the list written by writeTypedList, with ListBean.CREATOR for each element. A list
        // written as null comes back as null.
        this.list = in.createTypedArrayList(MyRoomRecommendBean.ListBean.CREATOR);
    }
    public static final Parcelable.Creator<MyRoomRecommendBean> CREATOR = new Parcelable.Creator<MyRoomRecommendBean>() {
        @Override public MyRoomRecommendBean createFromParcel(Parcel source) {return new MyRoomRecommendBean(source); }
        @Override public MyRoomRecommendBean[] newArray(int size) {return new MyRoomRecommendBean[size]; }
    };
}
