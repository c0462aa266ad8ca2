/*
 * Parcelable record of one video entry: string fields such as url, ver, ext and md5, int settings,
 * and an audio flag. isValidZip decides whether H5VideoLoadManager may fetch the entry.
 * writeToParcel and the Parcel constructor let instances travel between Android components.
 */
package com.bralefen.h5plugin;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PlayVideoData implements Parcelable {
    public int id;

    public String videoType;

    public String filepath;

    public String url;

    public String ver;

    public String ext;

    public String md5;

    public int videoAction;

    public int left;

    public int top;

    public int width;

    public int height;

    public int zIndex;

    public int loop;

    public int renderMode;

    /**
     * True for objects built with the no-arg constructor; a parcel stores it as one byte, 1 for
     * true and 0 for false.
     */
    public boolean disableAudio = true;

    public interface VideoType {
        String WEBM = "webm";
        String H264 = "h264";
    }


    // action value define
    public interface VideoAction {
        int ACTION_1 = 1;
        int ACTION_2 = 2;
        int ACTION_3 = 3;
        int ACTION_4 = 4;
        int ACTION_5 = 5;
        int ACTION_6 = 6;
    }

    public PlayVideoData() {
    }

    /**
     * Example: ext "ZIP" with a non-empty ver and url returns true, since case is ignored; ext
     * "mp4", a null ext, or an empty ver or url returns false.
     */
    public boolean isValidZip() {
        //===只有zip包带有版本号和url才支持下载视频逻辑
        return "zip".equalsIgnoreCase(ext) && !TextUtils.isEmpty(ver) && !TextUtils.isEmpty(url);
    }

    /**
     * Leaves out ver, ext, renderMode and disableAudio.
     */
    @Override
    public String toString() {
        return "PlayVideoData{" +
                "id=" + id +
                ", videoType='" + videoType + '\'' +
                ", filepath='" + filepath + '\'' +
                ", url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", videoAction=" + videoAction +
                ", left=" + left +
                ", top=" + top +
                ", width=" + width +
                ", height=" + height +
                ", zIndex=" + zIndex +
                ", loop=" + loop +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.videoType);
        dest.writeString(this.filepath);
        dest.writeString(this.url);
        dest.writeString(this.ver);
        dest.writeString(this.ext);
        dest.writeString(this.md5);
        dest.writeInt(this.videoAction);
        dest.writeInt(this.left);
        dest.writeInt(this.top);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.zIndex);
        dest.writeInt(this.loop);
        dest.writeInt(this.renderMode);
        dest.writeByte(this.disableAudio ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the order writeToParcel writes; any byte other than 0 restores disableAudio as
     * true.
     */
    protected PlayVideoData(Parcel in) {
        this.id = in.readInt();
        this.videoType = in.readString();
        this.filepath = in.readString();
        this.url = in.readString();
        this.ver = in.readString();
        this.ext = in.readString();
        this.md5 = in.readString();
        this.videoAction = in.readInt();
        this.left = in.readInt();
        this.top = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.zIndex = in.readInt();
        this.loop = in.readInt();
        this.renderMode = in.readInt();
        this.disableAudio = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<PlayVideoData> CREATOR = new Parcelable.Creator<PlayVideoData>() {
        @Override
        public PlayVideoData createFromParcel(Parcel source) {
            return new PlayVideoData(source);
        }

        @Override
        public PlayVideoData[] newArray(int size) {
            return new PlayVideoData[size];
        }
    };
}
