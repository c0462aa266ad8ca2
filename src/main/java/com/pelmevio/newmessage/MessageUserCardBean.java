/*
 * Carries a user card's data (profile text, a voice clip, two tag lists, a noble entry and a main
 * timbre) so it can pass through an Android Parcel. `writeToParcel` writes the base-class part
 * first, then the fields in a fixed order. The parcel constructor reads both back in that same
 * order. Nested `TapsBean` and `MainTimbre` types are written as a typed list and as a
 * class-tagged parcelable, and rebuilt through their own `CREATOR`s.
 */
package com.pelmevio.newmessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.NewNobleBean;
import com.lidroid.xutils.BaseBean;

import java.util.List;

public class MessageUserCardBean extends BaseBean {

    public String uid;
    public String nickname;
    public String avatar;
    public String sex;
    public String age;
    public int live;
    public String signature;
    public String sound;
    public String audio_url;
    public int duration;
    /**
     * Written and read before `target_taps`, so the two lists of the same type are told apart only
     * by their position in the parcel.
     */
    public List<TapsBean> taps;
    public List<TapsBean> target_taps;
    public NewNobleBean new_noble;
    public MainTimbre main_timbre;
    public String prname;
    public String cover;
    public int isFollowed;

    public MessageUserCardBean() {
    }

    /**
     * Reads no base-class data, unlike the parcel constructor. The parcel must already be
     * positioned after the base part, or every field will be read shifted.
     */
    public void readFromParcel(Parcel src) {
        uid = src.readString();
        nickname = src.readString();
        avatar = src.readString();
        sex = src.readString();
        age = src.readString();
        live = src.readInt();
        signature = src.readString();
        sound = src.readString();
        audio_url = src.readString();
        duration = src.readInt();
        taps = src.createTypedArrayList(TapsBean.CREATOR);
        target_taps = src.createTypedArrayList(TapsBean.CREATOR);
        // The type's class loader is passed so the parcel can find the class named in the stream
        // and its `CREATOR`. A null written by `writeParcelable` comes back as null.
        new_noble = src.readParcelable(NewNobleBean.class.getClassLoader());
        main_timbre = src.readParcelable(MainTimbre.class.getClassLoader());
        prname = src.readString();
        cover = src.readString();
        isFollowed = src.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.uid);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.sex);
        dest.writeString(this.age);
        dest.writeInt(this.live);
        dest.writeString(this.signature);
        dest.writeString(this.sound);
        dest.writeString(this.audio_url);
        dest.writeInt(this.duration);
        dest.writeTypedList(this.taps);
        dest.writeTypedList(this.target_taps);
        dest.writeParcelable(this.new_noble, flags);
        dest.writeParcelable(this.main_timbre, flags);
        dest.writeString(this.prname);
        dest.writeString(this.cover);
        dest.writeInt(this.isFollowed);
    }

    /**
     * Used by `CREATOR`. `super(in)` consumes the base part before the fields are read.
     */
    protected MessageUserCardBean(Parcel in) {
        super(in);
        this.uid = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.sex = in.readString();
        this.age = in.readString();
        this.live = in.readInt();
        this.signature = in.readString();
        this.sound = in.readString();
        this.audio_url = in.readString();
        this.duration = in.readInt();
        this.taps = in.createTypedArrayList(TapsBean.CREATOR);
        this.target_taps = in.createTypedArrayList(TapsBean.CREATOR);
        this.new_noble = in.readParcelable(NewNobleBean.class.getClassLoader());
        this.main_timbre = in.readParcelable(MainTimbre.class.getClassLoader());
        this.prname = in.readString();
        this.cover = in.readString();
        this.isFollowed = in.readInt();
    }

    public static final Creator<MessageUserCardBean> CREATOR = new Creator<MessageUserCardBean>() {
        @Override
        public MessageUserCardBean createFromParcel(Parcel source) {
            return new MessageUserCardBean(source);
        }

        @Override
        public MessageUserCardBean[] newArray(int size) {
            return new MessageUserCardBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One tag: an id, a name, an optional int array of colours, a selection flag and a priority. A
     * null `colors` array is written as a length marker and read back as null.
     */
    public static class TapsBean implements Parcelable {
        public String id;
        public String name;
        public int[] colors;
        public boolean isSelected;
        public int priority;

        public TapsBean() {
        }

        public void readFromParcel(Parcel src) {
            id = src.readString();
            name = src.readString();
            colors = src.createIntArray();
            // A boolean travels as one byte, 1 or 0, and any non-zero byte reads back as true.
            isSelected = src.readByte() != 0;
            priority = src.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeIntArray(this.colors);
            dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
            dest.writeInt(this.priority);
        }

        protected TapsBean(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.colors = in.createIntArray();
            this.isSelected = in.readByte() != 0;
            this.priority = in.readInt();
        }

        public static final Creator<TapsBean> CREATOR = new Creator<TapsBean>() {
            @Override
            public TapsBean createFromParcel(Parcel source) {
                return new TapsBean(source);
            }

            @Override
            public TapsBean[] newArray(int size) {
                return new TapsBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Has only the parcel constructor, so instances come from `CREATOR` while `readParcelable` is
     * unpacking the enclosing card.
     */
    public static class MainTimbre implements Parcelable {
        public String id;
        public int type;
        public int score;
        public String name;


        protected MainTimbre(Parcel in) {
            id = in.readString();
            type = in.readInt();
            score = in.readInt();
            name = in.readString();
        }

        public static final Creator<MainTimbre> CREATOR = new Creator<MainTimbre>() {
            @Override
            public MainTimbre createFromParcel(Parcel in) {
                return new MainTimbre(in);
            }

            @Override
            public MainTimbre[] newArray(int size) {
                return new MainTimbre[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeInt(type);
            dest.writeInt(score);
            dest.writeString(name);
        }
    }
}
