/*
 * Holds the settings of a doodle render and moves them through a Parcel one field at a time.
 * writeToParcel and the Parcel constructor handle the same ten fields in the same order, so
 * adding, removing or reordering a field on one side but not the other misaligns every value after
 * it.
 */
package com.bralefen.detail.gift.model.tuya.render;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The start script of a doodle render, sent to the renderer as JSON: the points, how long and in
 * which ratio they show, the vertical limits for portrait and landscape, and the screen.
 */
public class TuyaRenderScriptBean implements Parcelable {

    public List<Float> doodles;
    public float displayRatio;
    public float displayTime;
    public float displayStartY;
    public float displayEndY;
    public float displayStartLY;
    public float displayEndLY;
    public float screen_desity;
    public int screen_width;
    public int screen_height;

    public TuyaRenderScriptBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The points go first, as a list. A null list reads back as an empty one, because the
        // constructor always allocates doodles before reading.
        dest.writeList(doodles);
        dest.writeFloat(displayRatio);
        dest.writeFloat(displayTime);
        dest.writeFloat(displayStartY);
        dest.writeFloat(displayEndY);
        dest.writeFloat(displayStartLY);
        dest.writeFloat(displayEndLY);
        dest.writeFloat(screen_desity);
        // Width and height are ints while every value before them is a float, so the read side
        // must use readInt for exactly these two.
        dest.writeInt(screen_width);
        dest.writeInt(screen_height);
    }

    protected TuyaRenderScriptBean(Parcel in) {
        doodles = new ArrayList<>();
        in.readList(doodles, Float.class.getClassLoader());
        displayRatio = in.readFloat();
        displayTime = in.readFloat();
        displayStartY = in.readFloat();
        displayEndY = in.readFloat();
        displayStartLY = in.readFloat();
        displayEndLY = in.readFloat();
        screen_desity = in.readFloat();
        screen_width = in.readInt();
        screen_height = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TuyaRenderScriptBean> CREATOR = new Creator<TuyaRenderScriptBean>() {
        @Override
        public TuyaRenderScriptBean createFromParcel(Parcel in) {
            return new TuyaRenderScriptBean(in);
        }

        @Override
        public TuyaRenderScriptBean[] newArray(int size) {
            return new TuyaRenderScriptBean[size];
        }
    };
}
