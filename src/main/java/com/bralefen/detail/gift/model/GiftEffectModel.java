/*
 * Parcelable description of one downloadable gift effect resource: version, file extension, url
 * and md5, plus optional interactive and tuya render info. Equality and hashing use only url, ver
 * and ext, so two models that differ only in md5 or in the attached info compare equal. The model
 * can be exported as a JSONObject or a GiftPropertyEffect. Both carry just the four string fields,
 * so the attached info objects are left out.
 */
package com.bralefen.detail.gift.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.bean.comment.GiftInteractiveInfo;
import com.bralefen.bean.comment.GiftPropertyEffect;
import com.bralefen.detail.gift.model.tuya.render.TuyaRenderInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftEffectModel implements Parcelable {

    public String ver;
    public String ext;
    public String url;
    public String md5;

    public GiftInteractiveInfo interactiveInfo;
    public TuyaRenderInfo tuyaRenderInfo;

    @Override
    public boolean equals(Object obj) {
        // A null or non-GiftEffectModel argument gives false. TextUtils.equals treats two null
        // fields as equal.
        if (!(obj instanceof GiftEffectModel)) return false;
        return TextUtils.equals(this.url, ((GiftEffectModel) obj).url)
                && TextUtils.equals(this.ver, ((GiftEffectModel) obj).ver)
                && TextUtils.equals(this.ext, ((GiftEffectModel) obj).ext);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal models hash alike. A null field adds 0.
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (ver != null ? ver.hashCode() : 0);
        result = 31 * result + (ext != null ? ext.hashCode() : 0);
        return result;
    }

    public boolean isValidZip() {
        // The extension check ignores case, so "ZIP" passes. md5 is not required.
        return "zip".equalsIgnoreCase(ext) && !TextUtils.isEmpty(ver) && !TextUtils.isEmpty(url);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // On Android, putting a null value removes the key, so null fields are simply absent from
        // the result rather than written as JSON null.
        try {
            json.put("ver", ver);
            json.put("ext", ext);
            json.put("url", url);
            json.put("md5", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public GiftPropertyEffect toPropertyEffect() {
        GiftPropertyEffect effect = new GiftPropertyEffect();
        effect.ver = ver;
        effect.ext = ext;
        effect.url = url;
        effect.md5 = md5;
        return effect;
    }

    @Override
    public String toString() {
        return "GiftEffectModel{" +
                "ver='" + ver + '\'' +
                ", ext='" + ext + '\'' +
                ", url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", interactiveInfo=" + interactiveInfo +
                ", tuyaRenderInfo=" + tuyaRenderInfo +
                '}';
    }

    public GiftEffectModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ver);
        dest.writeString(this.ext);
        dest.writeString(this.url);
        dest.writeString(this.md5);
        // writeParcelable records the class along with the content and accepts null. The
        // constructor must read these two in this same order.
        dest.writeParcelable(this.interactiveInfo, flags);
        dest.writeParcelable(this.tuyaRenderInfo, flags);
    }

    protected GiftEffectModel(Parcel in) {
        this.ver = in.readString();
        this.ext = in.readString();
        this.url = in.readString();
        this.md5 = in.readString();
        // Each nested class's own loader is passed so the stored class name can be resolved when
        // reading.
        this.interactiveInfo = in.readParcelable(GiftInteractiveInfo.class.getClassLoader());
        this.tuyaRenderInfo = in.readParcelable(TuyaRenderInfo.class.getClassLoader());
    }

    public static final Creator<GiftEffectModel> CREATOR = new Creator<GiftEffectModel>() {
        @Override
        public GiftEffectModel createFromParcel(Parcel source) {
            return new GiftEffectModel(source);
        }

        @Override
        public GiftEffectModel[] newArray(int size) {
            return new GiftEffectModel[size];
        }
    };
}
