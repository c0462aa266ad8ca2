/*
 * Holds one conversation row for the local database and for passing between Android components
 * through a Parcel. getTableName sends the row to one of two tables depending on the type value.
 * equals and hashCode use only targetId and type, while compareTo orders by mTime newest first, so
 * sorting and equality rely on different keys. writeToParcel and the Parcel constructor must list
 * the same fields in the same order.
 */
package com.bralefen.imchat.newVersion.conversation;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.bralefen.db.base.DbTableListener;
import com.lidroid.xutils.db.annotation.Column;

public class Conversation implements Comparable<Conversation>, Parcelable, DbTableListener {
    public String _id;
    public String selfId;
    public long mTime;
    /**
     * Starts as "0" rather than null, so equals can call targetId.equals on a freshly built
     * instance.
     */
    public String targetId = "0";
    public int type;
    public int unReadCount;
    public boolean isTop = false;
    public boolean isAnchor = false;

    public String messageId = "";
    public String title = "";
    public String content = "";
    public String cover = "";
    public String userId = "";

    /**
     * Types below 14 use the chat table and all others use the notify table; for example, type 13
     * gives chat_conversation_03 and type 14 gives notify_conversation_02.
     */
    public String getTableName() {
        if (type < 14) {
            return getMyTableName(true);
        } else {
            return getMyTableName(false);
        }
    }

    public static String getMyTableName(boolean isChat) {
        if (isChat) {
            return "chat_conversation_03";
        }
        return "notify_conversation_02";
    }

    /**
     * The annotated fields below are stored in generic param1 to param5 columns, so their field
     * names differ from their column names.
     */
    @Column(column = "param1")
    public String avator;//当前头像

    @Column(column = "param2")
    public String param2;

    @Column(column = "param3")
    public String param3;

    @Column(column = "param4")
    public int mystery;

    @Column(column = "param5")
    public long topTime;

    public Conversation() {
    }

    @Override
    public String toString() {
        return "Conversation{" +
                ", targetId=" + targetId +
                ", conversationType=" + type +
                ", unReadCount=" + unReadCount +
                ", isTop=" + isTop +
                ", isAnchor=" + isAnchor +
                '}';
    }

    /**
     * Only targetId and type are compared, so two instances for the same target and type count as
     * equal even when their times, counts or titles differ.
     */
    @Override
    public boolean equals(Object obj) {
        boolean re = false;
        if (obj instanceof Conversation) {
            Conversation other = (Conversation) obj;
            if (targetId.equals(other.targetId)
                    && type == other.type) {
                re = true;
            }
        }
        return re;
    }

    @Override
    public int hashCode() {
        // Agrees with equals by combining the same two fields, for example 31 times the targetId
        // hash plus type, and uses 0 for a null targetId.
        return 31 * (targetId == null ? 0 : targetId.hashCode()) + type;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are written as single bytes, 1 or 0, and each write here has a matching read in the
     * same position in the Parcel constructor.
     */
    public void writeToParcel( Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(selfId);
        dest.writeLong(mTime);
        dest.writeString(targetId);
        dest.writeInt(type);
        dest.writeInt(unReadCount);
        dest.writeByte(isTop ? (byte) 1 : (byte) 0);
        dest.writeByte(isAnchor ? (byte) 1 : (byte) 0);
        dest.writeString(messageId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(cover);
        dest.writeString(userId);
        dest.writeString(avator);
        dest.writeString(param2);
        dest.writeString(param3);
        dest.writeInt(mystery);
        dest.writeLong(topTime);
    }

    @Override
    public int compareTo(@NonNull Conversation another) {
        if (mTime > another.mTime) {
            return -1;
        } else if (mTime < another.mTime) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Reads back in writeToParcel's exact order, and any non-zero byte becomes true.
     */
    protected Conversation( Parcel in) {
        _id = in.readString();
        selfId = in.readString();
        mTime = in.readLong();
        targetId = in.readString();
        type = in.readInt();
        unReadCount = in.readInt();
        isTop = in.readByte() != 0;
        isAnchor = in.readByte() != 0;
        messageId = in.readString();
        title = in.readString();
        content = in.readString();
        cover = in.readString();
        userId = in.readString();
        avator = in.readString();
        param2 = in.readString();
        param3 = in.readString();
        mystery = in.readInt();
        topTime = in.readLong();
    }

    public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
        @Override
        public Conversation createFromParcel( Parcel source) {
            return new Conversation(source);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };
}
