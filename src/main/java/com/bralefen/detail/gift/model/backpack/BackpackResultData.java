package com.bralefen.detail.gift.model.backpack;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of using a backpack item: use_result 1 done (with a dialog), 2 needs verify_code;
 * update_type says what to refresh.
 */
public class BackpackResultData {

    public int use_result;
    public String verify_code;
    public String update_type;
    public DialogBean dialog;

    /**
     * What the result page shows; handed to it as an Intent extra.
     */
    public static class DialogBean implements Parcelable {
        public String msg;

        public DialogBean() {
        }

        protected DialogBean(Parcel in) {
            msg = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(msg);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DialogBean> CREATOR = new Creator<DialogBean>() {
            @Override
            public DialogBean createFromParcel(Parcel in) {
                return new DialogBean(in);
            }

            @Override
            public DialogBean[] newArray(int size) {
                return new DialogBean[size];
            }
        };
    }
}
