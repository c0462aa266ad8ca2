/*
 * Holds the settings for an H5 play mode (whether it is used, a tip message, URL and path,
 * version, sync mode, guest access and a simple-UI flag) and passes them between Android
 * components as a Parcelable. getDefault_url does not return the stored default_url: it builds the
 * address from HttpConstant.h5Host and default_path and logs both values. writeToParcel and the
 * Parcel constructor must keep the same field order, or every value after the first mismatch is
 * read into the wrong field.
 */
package com.prinono.zego.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.engine.logfile.HLog;
import com.bralefen.network.HttpConstant;

public class H5WanBean implements Parcelable {
    private int iswan;//	true为使用玩法；false为前端默认样式
    private String tip;//	非玩法的情况下用户提示的消息
    private String default_url;
    private String default_path;
    private long version;
    private String sync;//同步方式， 硬解， 使用软解
    private boolean support_guest;//	表示该玩法对游客开放
    /**
     * Starts as false and changes only through setSimpleUI or the Parcel constructor.
     */
    private boolean isSimpleUI = false;

    public String getDefault_url() {
        HLog.write2File("H5WanBean","default_path:" + default_path);
        String default_path_url = "https://" + HttpConstant.h5Host + default_path;
        HLog.write2File("H5WanBean","default_path_url:" + default_path_url + ",default_url:" + default_url);

        return default_path_url;
    }

    public int getIswan() {
        return iswan;
    }

    public String getSync() {
        return sync;
    }

    public String getTip() {
        return tip;
    }

    public long getVersion() {
        return version;
    }

    public boolean isSimpleUI() {
        return isSimpleUI;
    }

    public boolean isSupport_guest() {
        return support_guest;
    }

    public void setIswan(int iswan) {
        this.iswan = iswan;
    }

    public void setSimpleUI(boolean simpleUI) {
        isSimpleUI = simpleUI;
    }

    public void setSupport_guest(boolean support_guest) {
        this.support_guest = support_guest;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public H5WanBean() {
    }

    @Override
    public String toString() {
        // Leaves out sync, support_guest and isSimpleUI, so log lines show only part of the state.
        return super.toString()+": iswan=" + iswan +
                ", tip=" + tip +
                ", default_url=" + default_url +
                ", default_path=" + default_path +
                ", version=" + version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads fields in this exact order. Each boolean is written as one
        // byte.
        dest.writeInt(this.iswan);
        dest.writeString(this.tip);
        dest.writeString(this.default_url);
        dest.writeString(this.default_path);
        dest.writeLong(this.version);
        dest.writeString(this.sync);
        dest.writeByte(this.support_guest ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSimpleUI ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in the order writeToParcel wrote them. Any non-zero byte becomes true.
     */
    protected H5WanBean(Parcel in) {
        this.iswan = in.readInt();
        this.tip = in.readString();
        this.default_url = in.readString();
        this.default_path = in.readString();
        this.version = in.readLong();
        this.sync = in.readString();
        this.support_guest = in.readByte() != 0;
        this.isSimpleUI = in.readByte() != 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances and typed arrays when it unparcels the
     * object.
     */
    public static final Creator<H5WanBean> CREATOR = new Creator<H5WanBean>() {
        @Override
        public H5WanBean createFromParcel(Parcel source) {
            return new H5WanBean(source);
        }

        @Override
        public H5WanBean[] newArray(int size) {
            return new H5WanBean[size];
        }
    };
}
