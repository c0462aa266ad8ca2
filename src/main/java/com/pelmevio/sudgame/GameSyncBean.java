/*
 * Carries whether a game has started plus its id as a Parcelable. The flag is written as one byte,
 * 1 or 0, followed by the id string, and both the Parcel constructor and readFromParcel read in
 * that same order, treating any non-zero byte as true.
 */
package com.pelmevio.sudgame;

import android.os.Parcel;
import android.os.Parcelable;

//自定义一个类,实现parcelable
public class GameSyncBean implements Parcelable {
    //是否开始了游戏
    public boolean is_start;
    /**
     * May be null; Parcel's writeString and readString carry a null through unchanged.
     */
    public String game_id;

    public GameSyncBean() {
    }

    protected GameSyncBean(Parcel in) {
        is_start = in.readByte() != 0;
        game_id = in.readString();
    }

    public static final Creator<GameSyncBean> CREATOR = new Creator<GameSyncBean>() {
        @Override
        public GameSyncBean createFromParcel(Parcel in) {
            return new GameSyncBean(in);
        }

        @Override
        public GameSyncBean[] newArray(int size) {
            return new GameSyncBean[size];
        }
    };

    public void readFromParcel(Parcel parcel) {
        this.is_start = (parcel.readByte()!= 0) ? true: false;
        this.game_id = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.is_start ? 1 : 0));
        dest.writeString(this.game_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
