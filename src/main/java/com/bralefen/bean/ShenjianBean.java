/*
 * Holds an audio URL, a nested MainTimbreBean and an int duration, and parcels them in the order
 * string, nested Parcelable, int. writeParcelable records the nested object's class name along
 * with its data. readParcelable uses that name and MainTimbreBean's class loader to find the
 * CREATOR that rebuilds it.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShenjianBean implements Parcelable {
    public String audio_url;
    public MainTimbreBean main_timbre;
    public int duration;

    public ShenjianBean() {
    }

    public void readFromParcel(Parcel in) {
        audio_url = in.readString();
        main_timbre = in.readParcelable(MainTimbreBean.class.getClassLoader());
        duration = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(audio_url);
        // A null main_timbre is written as a null marker and comes back as null on reading.
        dest.writeParcelable(main_timbre, flags);
        dest.writeInt(duration);

    }


    public static final Parcelable.Creator<ShenjianBean> CREATOR = new Parcelable.Creator<ShenjianBean>() {
        public ShenjianBean createFromParcel(Parcel in) {
            return new ShenjianBean(in);
        }

        public ShenjianBean[] newArray(int size) {
            return new ShenjianBean[size];
        }
    };

    /**
     * Reads in writeToParcel's order: string, nested Parcelable, int.
     */
    protected ShenjianBean(Parcel in) {
        audio_url = in.readString();
        main_timbre = in.readParcelable(MainTimbreBean.class.getClassLoader());
        duration = in.readInt();
    }

    /**
     * Pairs a name with an int score, written as string then int and rebuilt in that order by the
     * Parcel constructor.
     */
    public static class MainTimbreBean implements Parcelable {
        public String name;
        public int score;

        public MainTimbreBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(score);

        }


        public static final Parcelable.Creator<MainTimbreBean> CREATOR = new Parcelable.Creator<MainTimbreBean>() {
            public MainTimbreBean createFromParcel(Parcel in) {
                return new MainTimbreBean(in);
            }

            public MainTimbreBean[] newArray(int size) {
                return new MainTimbreBean[size];
            }
        };

        protected MainTimbreBean(Parcel in) {
            name = in.readString();
            score = in.readInt();
        }
    }

}
