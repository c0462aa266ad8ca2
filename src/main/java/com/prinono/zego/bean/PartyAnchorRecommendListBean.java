/*
 * Describes one recommended entry: avatar, a living flag, a jump target, nickname and uid, with a
 * getter and setter for each. writeToParcel writes them as string, int, parcelable, string, int.
 * The protected constructor reads the same sequence, so the two must always be changed together.
 */
package com.prinono.zego.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.CommonJumpData;

public class PartyAnchorRecommendListBean implements Parcelable {

    private String avatar;
    private int is_living;
    private CommonJumpData jump_data;
    private String nickname;
    private int uid;

    /**
     * The read order here must match writeToParcel. jump_data uses CommonJumpData's class loader
     * so its CREATOR can be found.
     */
    protected PartyAnchorRecommendListBean(Parcel in) {
        avatar = in.readString();
        is_living = in.readInt();
        jump_data = in.readParcelable(CommonJumpData.class.getClassLoader());
        nickname = in.readString();
        uid = in.readInt();
    }

    /**
     * PartyAnchorRecommendBean passes this to createTypedArrayList to build each list element.
     */
    public static final Creator<PartyAnchorRecommendListBean> CREATOR = new Creator<PartyAnchorRecommendListBean>() {
        @Override
        public PartyAnchorRecommendListBean createFromParcel(Parcel in) {
            return new PartyAnchorRecommendListBean(in);
        }

        @Override
        public PartyAnchorRecommendListBean[] newArray(int size) {
            return new PartyAnchorRecommendListBean[size];
        }
    };

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIs_living() {
        return is_living;
    }

    public void setIs_living(int is_living) {
        this.is_living = is_living;
    }

    public CommonJumpData getJump_data() {
        return jump_data;
    }

    public void setJump_data(CommonJumpData jump_data) {
        this.jump_data = jump_data;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeInt(is_living);
        // A null jump_data is written as a null marker and read back as null.
        dest.writeParcelable(jump_data, flags);
        dest.writeString(nickname);
        dest.writeInt(uid);
    }
}
