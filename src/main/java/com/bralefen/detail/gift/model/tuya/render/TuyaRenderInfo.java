/*
 * Carries a doodle gift's point list and render script through a Parcel. writeToParcel and the
 * Parcel constructor must keep the same order, point list first and then the script.
 */
package com.bralefen.detail.gift.model.tuya.render;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A doodle gift to render: the points drawn and the script handed to the renderer.
 */
public class TuyaRenderInfo implements Parcelable {

    public RenderPointList renderPointList;

    public TuyaRenderScriptBean renderScript;

    /**
     * The drawn points in order, x and y alternating, in the sender's screen ratio.
     */
    public static class RenderPointList {
        public List<Float> pointList = new ArrayList<>();
    }

    public TuyaRenderInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A missing point list is written as null. The Parcel constructor always builds a
        // RenderPointList, so after a round trip the object comes back empty, not null.
        dest.writeList(renderPointList == null ? null : renderPointList.pointList);
        dest.writeParcelable(renderScript, flags);
    }

    protected TuyaRenderInfo(Parcel in) {
        ArrayList<Float> points = new ArrayList<>();
        // The Float class loader lets readList rebuild the boxed values. It fills the fresh list
        // in place, matching the List<Float> written above.
        in.readList(points, Float.class.getClassLoader());
        renderPointList = new RenderPointList();
        renderPointList.pointList = points;
        renderScript = in.readParcelable(TuyaRenderScriptBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TuyaRenderInfo> CREATOR = new Creator<TuyaRenderInfo>() {
        @Override
        public TuyaRenderInfo createFromParcel(Parcel in) {
            return new TuyaRenderInfo(in);
        }

        @Override
        public TuyaRenderInfo[] newArray(int size) {
            return new TuyaRenderInfo[size];
        }
    };
}
