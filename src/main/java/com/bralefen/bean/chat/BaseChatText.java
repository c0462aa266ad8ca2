package com.bralefen.bean.chat;

import android.os.Parcel;

import com.bralefen.bean.AuchorBean;

import org.json.JSONObject;

/**
 * A message shown as a line in the room chat, with the user who caused it. Subclasses read
 * "extends" in parse.
 */
public abstract class BaseChatText extends BaseChat {

    public AuchorBean mAuthorBean;

    public BaseChatText() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        return parse(json);
    }

    protected abstract boolean parse(JSONObject json);

    protected BaseChatText(Parcel in) {
        super(in);
        mAuthorBean = in.readParcelable(AuchorBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mAuthorBean, flags);
    }
}
