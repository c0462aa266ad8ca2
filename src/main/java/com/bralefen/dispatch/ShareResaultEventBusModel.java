/*
 * Parcelable carrier for a share result: an error message, an error code, and the target channel
 * as a short string. covertShareTo maps ShareManager channels to those strings. writeToParcel and
 * the Parcel constructor must keep the same field order: errorMsg, errorCode, shareTo.
 */
package com.bralefen.dispatch;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallavel.lib.asocial.share.ShareManager;

public class ShareResaultEventBusModel implements Parcelable {

    public String errorMsg;
    public int errorCode;
    public String shareTo;

    public ShareResaultEventBusModel() {
    }

    /**
     * Compares by identity against each known channel. Null or any unlisted channel falls through
     * to "sina", which is the same result WEIBO gives.
     */
    public static String covertShareTo(ShareManager.ShareChannel shareChannel) {
        if (ShareManager.ShareChannel.QQ == shareChannel) {
            return "qq";
        } else if (ShareManager.ShareChannel.QZONE == shareChannel) {
            return "qzone";
        } else if (ShareManager.ShareChannel.WEIXIN == shareChannel) {
            return "wechat";
        } else if (ShareManager.ShareChannel.WEIXIN_CIRCLE == shareChannel) {
            return "moment";
        } else if (ShareManager.ShareChannel.WEIBO == shareChannel) {
            return "sina";
        }
        return "sina";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in the Parcel constructor below, or values land in the
        // wrong fields.
        dest.writeString(this.errorMsg);
        dest.writeInt(this.errorCode);
        dest.writeString(this.shareTo);
    }

    protected ShareResaultEventBusModel(Parcel in) {
        this.errorMsg = in.readString();
        this.errorCode = in.readInt();
        this.shareTo = in.readString();
    }

    public static final Creator<ShareResaultEventBusModel> CREATOR = new Creator<ShareResaultEventBusModel>() {
        @Override
        public ShareResaultEventBusModel createFromParcel(Parcel source) {
            return new ShareResaultEventBusModel(source);
        }

        @Override
        public ShareResaultEventBusModel[] newArray(int size) {
            return new ShareResaultEventBusModel[size];
        }
    };
}
