/*
 * Holds one seat as parsed from the server and carried between components as a Parcelable. Most
 * fields are private and read through getters; content is the seated user's data, and the helper
 * methods derive their answers from type, flags and content, treating a null content as an empty
 * seat. writeToParcel and the Parcel constructor must keep one field order.
 */
package com.bralefen.live.layout.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;

/**
 * One seat of a mic layout: its index and position, who sits there (content) and how the seat
 * shows. flags holds the seat's switches as bits: mic 1, speaker 2, camera 4, screen 8; type 5 is
 * a muted seat.
 */
public class ContentsBean implements Parcelable {

    private int layout_index;
    private String position;
    private int type;
    private int flags;
    private String role;
    private boolean is_boss_pos;
    private String avatar_circlr_color;
    private AvatarFrame avatar_frame;
    private ContentBean content;

    /**
     * These public fields are parcelled after all the private ones.
     */
    public int is_online;
    public int bean_colour;
    public int pk_seat_box;
    public String mic_ripple_uk;

    public ContentsBean() {
    }

    public int getLayout_index() {
        return layout_index;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * The seat name, which is the position.
     */
    public String getSeat() {
        return position;
    }

    public int getType() {
        return type;
    }

    public int getFlags() {
        return flags;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public boolean isHostRole() {
        // Only the exact, case-sensitive "host" counts; a null role is not host.
        return TextUtils.equals("host", role);
    }

    public boolean isIs_boss_pos() {
        return is_boss_pos;
    }

    public String getAvatar_circlr_color() {
        return avatar_circlr_color;
    }

    public AvatarFrame getAvatarFrame() {
        return avatar_frame;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public boolean isAudioOn() {
        // Any type other than 5 counts as audio on, including 0 when type was never set.
        return type != 5;
    }

    public boolean isShowVideo() {
        // Tests the camera bit alone, so flags 5 (mic and camera) shows video and flags 3 (mic and
        // speaker) does not.
        return (flags & 4) == 4;
    }

    public boolean hasLinkUser() {
        // A null content means nobody is linked.
        return content != null && content.hasLinkUser();
    }

    public boolean hasSameUser(String uid) {
        // An empty or null uid never matches, even when the seat's user id is empty too.
        return content != null && !TextUtils.isEmpty(uid) && TextUtils.equals(uid, content.getUserId());
    }

    public String getLinkId() {
        return content == null ? null : content.getLinkId();
    }

    public String getUserId() {
        return content == null ? null : content.getUserId();
    }

    /**
     * Marks the user on a linked seat as linking.
     */
    public void wrapUserData() {
        // hasLinkUser checks content for null before getAuthor is read; seats without a linked
        // user are left unchanged.
        if (hasLinkUser()) {
            AuchorBean user = content.getAuthor();
            user.is_linking = true;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in a fixed order that the Parcel constructor reads back one for one, so a
        // new field must be added at the same place in both.
        dest.writeInt(layout_index);
        dest.writeString(position);
        dest.writeInt(type);
        // this.flags is the seat's bit set; the parameter flags holds the parcel write flags that
        // the nested writeParcelable calls receive.
        dest.writeInt(this.flags);
        dest.writeString(role);
        // The boolean travels as byte 1 or 0 and reads back true for any non-zero byte.
        dest.writeByte(is_boss_pos ? (byte) 1 : (byte) 0);
        dest.writeString(avatar_circlr_color);
        // Either nested object may be null; writeParcelable records that and readParcelable then
        // returns null.
        dest.writeParcelable(avatar_frame, flags);
        dest.writeParcelable(content, flags);
        dest.writeInt(is_online);
        dest.writeInt(bean_colour);
        dest.writeInt(pk_seat_box);
        dest.writeString(mic_ripple_uk);
    }

    protected ContentsBean(Parcel in) {
        layout_index = in.readInt();
        position = in.readString();
        type = in.readInt();
        flags = in.readInt();
        role = in.readString();
        is_boss_pos = in.readByte() != 0;
        avatar_circlr_color = in.readString();
        // Each nested type's class loader lets the Parcel find that type's CREATOR.
        avatar_frame = in.readParcelable(AvatarFrame.class.getClassLoader());
        content = in.readParcelable(ContentBean.class.getClassLoader());
        is_online = in.readInt();
        bean_colour = in.readInt();
        pk_seat_box = in.readInt();
        mic_ripple_uk = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are parcelled.
        return 0;
    }

    public static final Creator<ContentsBean> CREATOR = new Creator<ContentsBean>() {
        @Override
        public ContentsBean createFromParcel(Parcel in) {
            return new ContentsBean(in);
        }

        @Override
        public ContentsBean[] newArray(int size) {
            return new ContentsBean[size];
        }
    };
}
