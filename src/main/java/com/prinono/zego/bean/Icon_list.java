/*
 * Describes one activity icon: its id and parameters, title and content text, animated and static
 * images, click target and action type, popup height, countdown text, colour, a start and end
 * time, a polling duration, host and start flags, and share and world red-packet state. All of it
 * can be sent between Android components as a Parcelable. Turning on either red-packet flag also
 * overwrites loop_duration with a large fixed value. The parcel layout does not follow the field
 * declaration order (default_image and content are written after loop_duration), so writeToParcel
 * and the Parcel constructor must be edited together.
 */
package com.prinono.zego.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Icon_list implements Parcelable {

    public int activity_id;//: 活动id
    public String ad_param   ;//: 活动携带参数
    public String title   ;//: 标题文字
    public String image   ;//: 动态图片
    public String default_image   ;//: 静态图片
    public String url   ;//: 点击后跳转的url
    public int action_type   ;//: 动作类型， 1 不处理， 2弹h5， 3打开一个用户， 4 打开某个直播间 5打开网页
    public float popup_height   ;//: 弹出h5的高比例
    public String content   ;//: 内容文案
    public boolean countdown   ;//: 是否倒计时
    public String countdown_content   ;//: 倒计时文案
    public String font_color   ;//: 文字颜色
    /**
     * Both times are plain ints and are compared or converted nowhere in this class.
     */
    public int start_time   ;//: 活动开始时间
    public int end_time   ;//: 活动结束时间
    public int loop_duration   ;//: 轮询时长
    /**
     * Public flags with no setter logic. Here they are only printed and parcelled.
     */
    public  boolean  isHost ;
    public  boolean  isStart;

    /**
     * The red-packet flags are private because their setters also change loop_duration.
     */
    private boolean isShareRedPacket;//红包

    private boolean isWorldRedPacket;

    private String shareRedPacketText;

    /**
     * Public, with no accessor, unlike shareRedPacketText, which goes through a getter and setter.
     */
    public  String worldRedPacketText;
    public  String worldRedPacketTimeText;





    public String getShareRedPacketText() {
        return shareRedPacketText;
    }



    public boolean isShareRedPacket() {
        return isShareRedPacket;
    }

    public boolean isWorldRedPacket() {
        return isWorldRedPacket;
    }

    /**
     * Passing true replaces any loop_duration, including one that came from the server or a
     * parcel, with 2147483. Passing false clears the flag but does not restore the earlier
     * duration.
     */
    public void setShareRedPacket(boolean shareRedPacket) {
        isShareRedPacket = shareRedPacket;
        if (shareRedPacket){
            loop_duration=2147483;//分享红包，轮询时长默认为无限循环
        }
    }

    public void setShareRedPacketText(String shareRedPacketText) {
        this.shareRedPacketText = shareRedPacketText;
    }

    /**
     * Same rule as setShareRedPacket: true forces loop_duration to 2147483, and false leaves the
     * current value alone.
     */
    public void setWorldRedPacket(boolean worldRedPacket) {
        isWorldRedPacket = worldRedPacket;
        if (worldRedPacket){
            loop_duration=2147483;//全局红包，轮询时长默认为无限循环
        }
    }

    @Override
    public String toString() {
        return "Icon_list{" +
                "activity_id=" + activity_id +
                ", ad_param='" + ad_param + '\'' +
                ", title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", default_image='" + default_image + '\'' +
                ", url='" + url + '\'' +
                ", action_type=" + action_type +
                ", popup_height=" + popup_height +
                ", content='" + content + '\'' +
                ", countdown=" + countdown +
                ", countdown_content='" + countdown_content + '\'' +
                ", font_color='" + font_color + '\'' +
                ", start_time=" + start_time +
                ", end_time=" + end_time +
                ", loop_duration=" + loop_duration +
                ", isHost=" + isHost +
                ", isStart=" + isStart +
                ", isShareRedPacket=" + isShareRedPacket +
                ", isWorldRedPacket=" + isWorldRedPacket +
                ", shareRedPacketText='" + shareRedPacketText + '\'' +
                ", worldRedPacketText='" + worldRedPacketText + '\'' +
                ", worldRedPacketTimeText='" + worldRedPacketTimeText + '\'' +
                '}';
    }

    public Icon_list() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: activity_id, ad_param, title, image, url,
        // action_type, popup_height, countdown, and so on, with default_image and content after
        // loop_duration. Each boolean takes one byte.
        dest.writeInt(this.activity_id);
        dest.writeString(this.ad_param);
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeString(this.url);
        dest.writeInt(this.action_type);
        dest.writeFloat(this.popup_height);
        dest.writeByte(this.countdown ? (byte) 1 : (byte) 0);
        dest.writeString(this.countdown_content);
        dest.writeString(this.font_color);
        dest.writeInt(this.start_time);
        dest.writeInt(this.end_time);
        dest.writeInt(this.loop_duration);
        dest.writeString(this.default_image);
        dest.writeString(this.content);
        dest.writeByte(this.isHost ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isStart ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShareRedPacket ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isWorldRedPacket ? (byte) 1 : (byte) 0);
        dest.writeString(this.shareRedPacketText);
        dest.writeString(this.worldRedPacketText);
        dest.writeString(this.worldRedPacketTimeText);
    }

    /**
     * Must mirror writeToParcel one step at a time. A non-zero byte reads as true. The flags are
     * assigned directly, so loop_duration keeps its parcelled value and is not reset by the
     * red-packet setters.
     */
    protected Icon_list(Parcel in) {
        this.activity_id = in.readInt();
        this.ad_param = in.readString();
        this.title = in.readString();
        this.image = in.readString();
        this.url = in.readString();
        this.action_type = in.readInt();
        this.popup_height = in.readFloat();
        this.countdown = in.readByte() != 0;
        this.countdown_content = in.readString();
        this.font_color = in.readString();
        this.start_time = in.readInt();
        this.end_time = in.readInt();
        this.loop_duration = in.readInt();
        this.default_image = in.readString();
        this.content = in.readString();
        this.isHost = in.readByte() != 0;
        this.isStart = in.readByte() != 0;
        this.isShareRedPacket = in.readByte() != 0;
        this.isWorldRedPacket = in.readByte() != 0;
        this.shareRedPacketText = in.readString();
        this.worldRedPacketText = in.readString();
        this.worldRedPacketTimeText = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild Icon_list objects and arrays from a Parcel.
     */
    public static final Creator<Icon_list> CREATOR = new Creator<Icon_list>() {
        @Override
        public Icon_list createFromParcel(Parcel source) {
            return new Icon_list(source);
        }

        @Override
        public Icon_list[] newArray(int size) {
            return new Icon_list[size];
        }
    };
}
