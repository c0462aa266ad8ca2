package com.bralefen.user.net;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parameters of an account activation (UserNetHelper.activeUser): the third-party or phone login
 * (rid, source, code), optional extras, and the answers of a second verification (check, confirm).
 * Parcelable so that SecondVerifyAct can send it again.
 */
public class UserRequestActiveParams implements Parcelable {
    public String rid;
    public String source;
    public String code;
    public String touristNickName;
    public String liveUserId;
    public String check;
    public String confirm;
    public String mbregion;
    public String mbcode;
    /** 1 bind to the current account, 3 switch account, anything else a plain login. */
    public int loginType;

    public UserRequestActiveParams() {
    }

    protected UserRequestActiveParams(Parcel in) {
        rid = in.readString();
        source = in.readString();
        code = in.readString();
        touristNickName = in.readString();
        liveUserId = in.readString();
        check = in.readString();
        confirm = in.readString();
        mbregion = in.readString();
        mbcode = in.readString();
        loginType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rid);
        dest.writeString(source);
        dest.writeString(code);
        dest.writeString(touristNickName);
        dest.writeString(liveUserId);
        dest.writeString(check);
        dest.writeString(confirm);
        dest.writeString(mbregion);
        dest.writeString(mbcode);
        dest.writeInt(loginType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserRequestActiveParams> CREATOR = new Creator<UserRequestActiveParams>() {
        @Override
        public UserRequestActiveParams createFromParcel(Parcel in) {
            return new UserRequestActiveParams(in);
        }

        @Override
        public UserRequestActiveParams[] newArray(int size) {
            return new UserRequestActiveParams[size];
        }
    };
}
