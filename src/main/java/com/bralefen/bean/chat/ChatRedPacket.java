/*
 * Parses red packet chat messages and passes them through an Android Parcel. parse handles only
 * type codes 87 to 91 and returns false for any other. The type must already be set before parse
 * runs, because the switch reads it. The Parcel data is the base class part followed by creatime
 * and the two beans, read back in that order.
 */
package com.bralefen.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.R;
import com.bralefen.bean.RedPacketInfo;
import com.bralefen.bean.wallet.RedBean;
import com.bralefen.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRedPacket extends BaseChatText {
    public RedPacketInfo mRedPacketBean;
    public RedBean mShareRedBean;
    public String creatime;

    @Override
    protected boolean parse(JSONObject json) {
        try {
            switch (type) {
                case 87:
                case 88:
                case 89:
                case 90:
                case 91:
                    creatime = json.optString("creatime");
                    JSONObject senderJson = json.optJSONObject("sender");
                    // The sender's author bean comes from the nested sender object; without that
                    // object, mAuthorBean keeps its earlier value.
                    if (senderJson != null) {
                        this.mAuthorBean = ChatJsonUtils.parseAuchorBean(senderJson);
                    }
                    JSONObject redPackJson = json.optJSONObject("redpacket");
                    if (redPackJson != null) {
                        this.mRedPacketBean = ChatJsonUtils.parseRedPacket(redPackJson);
                        // The display text is the amount followed by the string resource S2. For
                        // example, an amount of 5 gives 5 followed by that text.
                        text = this.mRedPacketBean.amount + StringUtils.getString(R.string.S2);
                    }

                    JSONObject shareRedJson = json.optJSONObject("iteminfo");
                    if (shareRedJson != null) {
                        this.mShareRedBean = ChatJsonUtils.parseShareRedInfo(shareRedJson);
                    }

                    // Succeeds only when both the sender and the red packet were found; iteminfo
                    // is optional.
                    return mAuthorBean != null && mRedPacketBean != null;
                default:
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached for unhandled types and after a printed JSONException.
        return false;
    }



    public ChatRedPacket(){

    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(creatime);
        out.writeParcelable(mRedPacketBean, flags);
        out.writeParcelable(mShareRedBean, flags);
    }

    protected ChatRedPacket(Parcel in) {
        super(in);
        creatime = in.readString();
        mRedPacketBean = in.readParcelable(RedPacketInfo.class.getClassLoader());
        mShareRedBean = in.readParcelable(RedBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChatRedPacket> CREATOR = new Parcelable.Creator<ChatRedPacket>() {
        public ChatRedPacket createFromParcel(Parcel source) {
            return new ChatRedPacket(source);
        }

        public ChatRedPacket[] newArray(int size) {
            return new ChatRedPacket[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
