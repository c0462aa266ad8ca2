/*
 * Holds a server reply's extra status values (sub_errno, msg, free_count, waittime) plus an
 * optional jump target, and carries the whole object tree through an Android Parcel. CommentBean
 * hands jump_data to JumpData.writeToParcel, which in turn hands its data to Data.writeToParcel.
 * The CREATOR fields rebuild the same tree through the protected Parcel constructors. Because a
 * Parcel stores no field names, each writer and its matching constructor must keep the same field
 * order and types.
 */
package com.prinono.zego.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

/**
 * Response bean on top of BaseBean. Parcelling writes the BaseBean part first, then waittime and
 * the remaining fields, and the Parcel constructor reads them back in that same order.
 */
public class CommentBean extends BaseBean {
    private int sub_errno;
    private String msg;
    public int free_count;
    private JumpData jump_data;
    /**
     * Objects built with the no-arg constructor start at -1. The Parcel constructor overwrites it
     * with whatever int was written, so a rebuilt bean holds -1 only if the source held -1.
     */
    public int waittime =-1;

    public int getFree_count() {
        return free_count;
    }

    public JumpData getJumpData(){ return jump_data;}

    public String getMsg() {
        return msg;
    }

    public int getSubErrno() {
        return sub_errno;
    }

    public void setFree_count(int free_count) {
        this.free_count = free_count;
    }

    public void setJumpData(JumpData data){
        jump_data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSubErrno(int sub_errno) {
        this.sub_errno = sub_errno;
    }

    /**
     * Pairs a type string with an optional Data payload. If data is null, writeParcelable stores a
     * null marker and the Parcel constructor gets null back rather than a default Data.
     */
    public static class JumpData implements Parcelable {
        private String type;
        private Data data;

        public Data getData() {
            return data;
        }

        public String getType() {
            return type;
        }

        public void setData(Data data) {
            this.data = data;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
            dest.writeParcelable(this.data, flags);
        }

        public JumpData() {
        }

        protected JumpData(Parcel in) {
            this.type = in.readString();
            // Data's class loader is passed so readParcelable can find Data.CREATOR from the class
            // name it stored.
            this.data = in.readParcelable(Data.class.getClassLoader());
        }

        public static final Parcelable.Creator<JumpData> CREATOR = new Parcelable.Creator<JumpData>() {
            @Override
            public JumpData createFromParcel(Parcel source) {
                return new JumpData(source);
            }

            @Override
            public JumpData[] newArray(int size) {
                return new JumpData[size];
            }
        };

        /**
         * Carries only the force int, so its Parcel form is a single int, read back at the same
         * position.
         */
        public static class Data implements Parcelable {
            private int force;

            public int getForce() {
                return force;
            }

            public void setForce(int force) {
                this.force = force;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.force);
            }

            public Data() {
            }

            protected Data(Parcel in) {
                this.force = in.readInt();
            }

            public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
                @Override
                public Data createFromParcel(Parcel source) {
                    return new Data(source);
                }

                @Override
                public Data[] newArray(int size) {
                    return new Data[size];
                }
            };
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.waittime);
        dest.writeInt(this.sub_errno);
        dest.writeString(this.msg);
        dest.writeInt(this.free_count);
        // Written last, so the nested object's bytes follow all the flat fields; the constructor
        // reads it last for the same reason.
        dest.writeParcelable(this.jump_data, flags);
    }

    public CommentBean() {
    }

    /**
     * super(in) must come first because BaseBean's part sits at the front of the Parcel. Reading
     * any field before it would shift every later read onto the wrong bytes.
     */
    protected CommentBean(Parcel in) {
        super(in);
        this.waittime = in.readInt();
        this.sub_errno = in.readInt();
        this.msg = in.readString();
        this.free_count = in.readInt();
        this.jump_data = in.readParcelable(JumpData.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild a CommentBean from a Parcel;
     * createFromParcel just forwards to the protected constructor.
     */
    public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel source) {
            return new CommentBean(source);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };
}
