/*
 * Holds one seat view's rectangle as four ints, set through the setters and carried through a
 * Parcel in the order x, y, width, height. The Parcel constructor reads them back in that same
 * order, so the write and read sides must change together.
 */
package com.bralefen.live.layout.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where one seat view sits on screen, in dp.
 */
public class LayoutDetailsBean implements Parcelable {

    private int x;
    private int y;
    private int width;
    private int height;

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public LayoutDetailsBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    /**
     * Reads the four ints in write order; swapping two lines would silently exchange values, such
     * as width and height, rather than fail.
     */
    protected LayoutDetailsBean(Parcel in) {
        x = in.readInt();
        y = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LayoutDetailsBean> CREATOR = new Creator<LayoutDetailsBean>() {
        @Override
        public LayoutDetailsBean createFromParcel(Parcel in) {
            return new LayoutDetailsBean(in);
        }

        @Override
        public LayoutDetailsBean[] newArray(int size) {
            return new LayoutDetailsBean[size];
        }
    };
}
