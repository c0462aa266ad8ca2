/*
 * Holds a live room's settings: cover, name, background image, notice, contents, subtitle, a
 * boss_position string list and a list of PositionsBean entries with checked flags. Its
 * writeToParcel writes a fixed sequence of values, and CREATOR rebuilds the object through the
 * protected Parcel constructor, which reads them back in the same order.
 */
package com.bralefen.yuewan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import java.util.List;

public class LiveRoomManageInfoBean extends BaseBean {
    private String cover;
    private String prname;
    private String bg_img;
    private String notice;
    private String contents;
    private String sub_title;
    private List<String> boss_position;
    private List<PositionsBean> positions;

    /**
     * Reads cover, prname, bg_img, sub_title, notice, contents and boss_position in that order,
     * matching writeToParcel; positions is not in the parcel and stays null after this
     * constructor.
     */
    protected LiveRoomManageInfoBean(Parcel in) {
        this.cover = in.readString();
        this.prname = in.readString();
        this.bg_img = in.readString();
        this.sub_title = in.readString();
        this.notice = in.readString();
        this.contents = in.readString();
        // createStringArrayList rebuilds the list written by writeStringList; a list written as
        // null comes back as null.
        this.boss_position = in.createStringArrayList();
    }

    public static final Parcelable.Creator<LiveRoomManageInfoBean> CREATOR = new Parcelable.Creator<LiveRoomManageInfoBean>() {
        @Override
        public LiveRoomManageInfoBean createFromParcel(Parcel in) {
            return new LiveRoomManageInfoBean(in);
        }

        @Override
        public LiveRoomManageInfoBean[] newArray(int size) {
            return new LiveRoomManageInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are among the written values.
        return 0;
    }

    public String getBg_img() {
        return bg_img;
    }

    public List<String> getBoss_position() {
        return boss_position;
    }

    public String getContents() {
        return contents;
    }

    public String getCover() {
        return cover;
    }

    public String getNotice() {
        return notice;
    }

    public List<PositionsBean> getPositions() {
        return positions;
    }

    public String getPrname() {
        return prname;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public void setBoss_position(List<String> boss_position) {
        this.boss_position = boss_position;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setPositions(List<PositionsBean> positions) {
        this.positions = positions;
    }

    public void setPrname(String prname) {
        this.prname = prname;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // sub_title is written before notice and contents, which differs from the field
        // declaration order; the constructor follows this write order, so both must change
        // together.
        dest.writeString(this.cover);
        dest.writeString(this.prname);
        dest.writeString(this.bg_img);
        dest.writeString(this.sub_title);
        dest.writeString(this.notice);
        dest.writeString(this.contents);
        dest.writeStringList(this.boss_position);
    }

    /**
     * One selectable position: a text value and whether it is checked, which is false by default.
     */
    public static class PositionsBean {

        private String pos;
        private boolean checked;

        public String getPos() {
            return pos;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }
    }
}
