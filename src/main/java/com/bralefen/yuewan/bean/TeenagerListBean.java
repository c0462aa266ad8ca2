/*
 * Carries one recommended item and can be passed between Android components through a Parcel. The
 * Parcel constructor reads an int, three strings, the nested MusicBean, then a string. This is
 * exactly the order writeToParcel writes them, so adding, removing or reordering a field requires
 * the same change in both places, or every later field reads the wrong data.
 */
package com.bralefen.yuewan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.MusicBean;

/**
 * 接口返回的teenager-mode接口返回的推荐列表bean
 */
public class TeenagerListBean implements Parcelable{
    private int prid;
    private String prname;
    private String nickname;
    private String cover;
    private MusicBean music;
    private String owner_avatar;
    protected TeenagerListBean(Parcel in) {
        prid = in.readInt();
        prname = in.readString();
        nickname = in.readString();
        cover = in.readString();
        // Uses MusicBean's class loader so the nested Parcelable can be rebuilt. A null music
        // written by writeParcelable reads back as null.
        music = in.readParcelable(MusicBean.class.getClassLoader());
        owner_avatar = in.readString();
    }

    public String getCover() {
        return cover;
    }

    public MusicBean getMusic() {
        return music;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOwner_avatar() {
        return owner_avatar;
    }

    public int getPrid() {
        return prid;
    }

    public String getPrname() {
        return prname;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setMusic(MusicBean music) {
        this.music = music;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOwner_avatar(String owner_avatar) {
        this.owner_avatar = owner_avatar;
    }

    public void setPrid(int prid) {
        this.prid = prid;
    }

    public void setPrname(String prname) {
        this.prname = prname;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(prid);
        dest.writeString(prname);
        dest.writeString(nickname);
        dest.writeString(cover);
        // Forwards flags so the nested MusicBean is written under the same conditions as this
        // object.
        dest.writeParcelable(music, flags);
        dest.writeString(owner_avatar);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Android looks up this static field named CREATOR to rebuild instances from a Parcel and to
     * allocate typed arrays of them.
     */
    public static final Creator<TeenagerListBean> CREATOR = new Creator<TeenagerListBean>() {
        @Override
        public TeenagerListBean createFromParcel(Parcel in) {
            return new TeenagerListBean(in);
        }

        @Override
        public TeenagerListBean[] newArray(int size) {
            return new TeenagerListBean[size];
        }
    };
}
