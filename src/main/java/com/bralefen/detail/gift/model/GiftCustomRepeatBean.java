/*
 * Parcelable bean for a custom repeat-send gift effect, holding type, title, number, amount and
 * two lists of effect models. It can take its values from another instance, report whether a
 * usable effect exists, convert itself to a JSONObject through JSONUtils, and travel through a
 * Parcel. Its write and read order must stay in step.
 */
package com.bralefen.detail.gift.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.engine.utils.JSONUtils;
import com.google.gson.annotations.Expose;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义礼物连送特效
 */
public class GiftCustomRepeatBean implements Parcelable {
    public String type;
    public String title;
    public long number;
    @Expose
    public long amount;
    public List<GiftEffectModel> effect;
    public List<GiftEffectModel> effect_new;

    public GiftCustomRepeatBean() {
    }

    /**
     * Shallow copy: both effect lists are shared by reference, so changing a list later shows up
     * in both beans. A null argument leaves this bean unchanged.
     */
    public void cloneOwner(GiftCustomRepeatBean c) {
        if (c != null) {
            type = c.type;
            title = c.title;
            number = c.number;
            amount = c.amount;
            effect = c.effect;
            effect_new = c.effect_new;
        }
    }

    /**
     * Only the first entry of effect is checked, and effect_new is ignored. A null or empty list,
     * or a null first entry, gives false.
     */
    public boolean hasEffect() {
        return effect != null && effect.size() > 0
                && effect.get(0) != null
                && effect.get(0).isValidZip();
    }

    /**
     * Serialises to a JSON string with JSONUtils, then parses it back. A JSONException is thrown
     * if that text is not a JSON object.
     */
    public JSONObject toJsonObject() throws JSONException {
        return new JSONObject(JSONUtils.toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in the same order the Parcel constructor reads them. Adding or
        // moving a field on one side only would shift every later value.
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeLong(this.number);
        dest.writeLong(this.amount);
        dest.writeTypedList(this.effect);
        dest.writeTypedList(this.effect_new);
    }

    protected GiftCustomRepeatBean(Parcel in) {
        this.type = in.readString();
        this.title = in.readString();
        this.number = in.readLong();
        this.amount = in.readLong();
        this.effect = in.createTypedArrayList(GiftEffectModel.CREATOR);
        this.effect_new = in.createTypedArrayList(GiftEffectModel.CREATOR);
    }

    public static final Creator<GiftCustomRepeatBean> CREATOR = new Creator<GiftCustomRepeatBean>() {
        @Override
        public GiftCustomRepeatBean createFromParcel(Parcel source) {
            return new GiftCustomRepeatBean(source);
        }

        @Override
        public GiftCustomRepeatBean[] newArray(int size) {
            return new GiftCustomRepeatBean[size];
        }
    };
}
