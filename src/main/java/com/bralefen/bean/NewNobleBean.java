/*
 * Holds one user's noble record plus a string-keyed map of privilege entries, and can be passed
 * between Android components either as a Parcel or through Java serialization. writeToParcel
 * writes six strings in a fixed order, then writes the whole map as one Serializable value. That
 * is why PrivilegeBean also implements Serializable. The Parcel constructor and readFromParcel
 * read in that same order, so a field added to writeToParcel must be added at the same position in
 * both.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

public class NewNobleBean implements Parcelable,Serializable {
    public String uid;
    public String nobleman_id;
    public String status;
    public String title;
    public String nobleman_name;
    public String end_time;
    /**
     * Travels whole through writeSerializable, so every PrivilegeBean it holds goes through Java
     * serialization rather than its own Parcel code.
     */
    public HashMap<String,PrivilegeBean> my_privilege;



    public NewNobleBean() {
    }

    /**
     * Lets the framework rebuild instances from a Parcel by handing it to the protected Parcel
     * constructor.
     */
    public static final Creator<NewNobleBean> CREATOR = new Creator<NewNobleBean>() {
        public NewNobleBean createFromParcel(Parcel in) {
            return new NewNobleBean(in);
        }
        public NewNobleBean[] newArray(int size) {
            return new NewNobleBean[size];
        }
    };

    /**
     * Refills an existing instance in place; it must read in exactly the order writeToParcel
     * writes, or later values land in the wrong fields.
     */
    public void readFromParcel(Parcel in) {
        uid = in.readString();
        nobleman_id = in.readString();
        status = in.readString();
        title = in.readString();
        nobleman_name = in.readString();
        end_time = in.readString();
        my_privilege = (HashMap<String,PrivilegeBean>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nobleman_id);
        dest.writeString(status);
        dest.writeString(title);
        dest.writeString(nobleman_name);
        dest.writeString(end_time);
        dest.writeSerializable(my_privilege);
    }



    protected NewNobleBean(Parcel in) {
        uid = in.readString();
        nobleman_id = in.readString();
        status = in.readString();
        title = in.readString();
        nobleman_name = in.readString();
        end_time = in.readString();
        my_privilege = (HashMap<String,PrivilegeBean>) in.readSerializable();
    }

    /**
     * One privilege entry whose Parcel form is four strings followed by free_count as an int. The
     * constructor and readFromParcel read it back in that order.
     */
    public static class PrivilegeBean implements Parcelable,Serializable{
        public String type;
        public String relation_id;
        public String title;
        public String icon;
        public int free_count;


        public PrivilegeBean() {
        }


        public static final Creator<PrivilegeBean> CREATOR = new Creator<PrivilegeBean>() {
            public PrivilegeBean createFromParcel(Parcel in) {
                return new PrivilegeBean(in);
            }
            public PrivilegeBean[] newArray(int size) {
                return new PrivilegeBean[size];
            }
        };

        public void readFromParcel(Parcel in) {
            type = in.readString();
            relation_id = in.readString();
            title = in.readString();
            icon = in.readString();
            free_count = in.readInt();

        }
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(relation_id);
            dest.writeString(title);
            dest.writeString(icon);
            dest.writeInt(free_count);

        }

        protected PrivilegeBean(Parcel in) {
            type = in.readString();
            relation_id = in.readString();
            title = in.readString();
            icon = in.readString();
            free_count = in.readInt();

        }

    }
}
