package com.bralefen.teenager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Teen mode limits from the server: the minutes of use allowed and the forbidden time window.
 * Handed to TeenagerMainAct in its intent and posted on the bus when it changes.
 */
public class OpenTeenagerBean implements Parcelable {
    private int avl_time_len;
    private String fbd_start_time;
    private String fbd_end_time;

    public int getAvl_time_len() {
        return avl_time_len;
    }

    public String getFbd_start_time() {
        return fbd_start_time;
    }

    public String getFbd_end_time() {
        return fbd_end_time;
    }

    public OpenTeenagerBean() {
    }

    protected OpenTeenagerBean(Parcel in) {
        avl_time_len = in.readInt();
        fbd_start_time = in.readString();
        fbd_end_time = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(avl_time_len);
        dest.writeString(fbd_start_time);
        dest.writeString(fbd_end_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OpenTeenagerBean> CREATOR = new Creator<OpenTeenagerBean>() {
        @Override
        public OpenTeenagerBean createFromParcel(Parcel in) {
            return new OpenTeenagerBean(in);
        }

        @Override
        public OpenTeenagerBean[] newArray(int size) {
            return new OpenTeenagerBean[size];
        }
    };
}
