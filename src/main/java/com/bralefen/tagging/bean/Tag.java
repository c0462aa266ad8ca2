/*
 * Holds one selectable tag: its text, selection and edit flags, a user count and marker values,
 * passed between screens through Parcelable. getLabel builds the display text from text, count and
 * selected, while equals, hashCode and compareTo use text when it is non-empty. The nested
 * interfaces hold constant sets for marker kinds, edit length, selection count and origin.
 */
package com.bralefen.tagging.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bralefen.utils.NumberUtils;

public class Tag implements Parcelable, Comparable<Tag> {

    public int position;
    public String text;
    public boolean edit;
    public boolean selected;// 是否选中
    public String sex;
    public boolean add;// 是否是新增类型
    /**
     * Shown after the text by getLabel only when enableTagSuffixCount is true.
     */
    public long count = 0;
    public int type = 0;// 1为搜索新建立的 0为默认
    public String val;// 填写类型正确，这个字段有值

    /**
     * Defaults to true, so every constructor other than Tag(String, boolean) and the Parcel one
     * produces an official tag.
     */
    public boolean isOfficial = true;//是否官方

    public int marked = 0; //达人标签
    // 后缀显示人数
    public boolean enableTagSuffixCount = false;

    public boolean isOfficial() {
        return isOfficial;
    }

    public void setOfficial(boolean official) {
        isOfficial = official;
    }

    public Tag(int position, String text, boolean edit, boolean selected, boolean add) {
        this.position = position;
        this.text = text;
        this.edit = edit;
        this.selected = selected;
        this.add = add;
    }

    public Tag(int position, String text, boolean edit, boolean selected, String sex) {
        this.position = position;
        this.text = text;
        this.edit = edit;
        this.selected = selected;
        this.sex = sex;
    }

    public Tag(int position, String text, boolean edit, boolean selected) {
        this.position = position;
        this.text = text;
        this.edit = edit;
        this.selected = selected;
    }

    public Tag(String text) {
        this.text = text;
    }

    public Tag(String text, int p) {
        this.text = text;
        position = p;
    }

    public Tag(String text, boolean isOfficial) {
        this.text = text;
        this.isOfficial = isOfficial;
    }

    public Tag() {
    }

    // 显示缀显示人数 count
    public String getLabel() {
        // With the suffix on, a selected tag with count above 0 gives text(N+1), where N is
        // NumberUtils.formatCount(count). A selected tag with count 0 gives text(+1). An
        // unselected tag with count 0, or any tag with the suffix off, gives plain text.
        if(enableTagSuffixCount) {
            if(count > 0) {
                if (selected) {
                    return text + "(" + NumberUtils.formatCount(count) + "+1)";
                } else {
                    return text + "(" + NumberUtils.formatCount(count) + ")";
                }
            } else {
                if (selected) {
                    return text + "(+1)";
                }
            }
        }
        return text;
    }

    @Override
    public boolean equals(Object obj) {
        // Two non-empty texts compare by text alone, so tags that differ only in position or flags
        // are equal. If either text is empty, identity decides.
        Tag other = ((Tag) obj);
        if(!TextUtils.isEmpty(text) && !TextUtils.isEmpty(other.text)) {
            return TextUtils.equals(this.text, other.text);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Follows equals: a non-empty text hashes by its text, so equal tags share a hash, and
        // otherwise the identity hash is used.
        if(!TextUtils.isEmpty(text)) {
            return text.hashCode();
        }
        return super.hashCode();
    }

    @Override
    public String toString() {
        // Omits val and isOfficial.
        return "Tag{" +
                "position=" + position +
                ", text='" + text + '\'' +
                ", edit=" + edit +
                ", selected=" + selected +
                ", sex='" + sex + '\'' +
                ", add=" + add +
                ", count=" + count +
                ", type=" + type +
                ", marked=" + marked +
                ", enableTagSuffixCount=" + enableTagSuffixCount +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly. val is not written, so it is
        // null after unparceling. Each boolean goes as one byte, 1 or 0.
        dest.writeInt(this.position);
        dest.writeString(this.text);
        dest.writeByte(this.edit ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.sex);
        dest.writeByte(this.add ? (byte) 1 : (byte) 0);
        dest.writeLong(this.count);
        dest.writeInt(this.type);
        dest.writeInt(marked);
        dest.writeByte(this.enableTagSuffixCount ? (byte) 1 : (byte) 0);
        dest.writeByte(isOfficial ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the same order writeToParcel wrote, so a new field must be added at the same
     * position in both.
     */
    protected Tag(Parcel in) {
        this.position = in.readInt();
        this.text = in.readString();
        this.edit = in.readByte() != 0;
        this.selected = in.readByte() != 0;
        this.sex = in.readString();
        this.add = in.readByte() != 0;
        this.count = in.readLong();
        this.type = in.readInt();
        this.marked = in.readInt();
        this.enableTagSuffixCount = in.readByte() != 0;
        this.isOfficial = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel source) {
            return new Tag(source);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };

    /**
     * Values for marked; 0 is also the field's default.
     */
    public interface MarkedType{
        int NONE = 0;
        int MARKED_ONE = 1;
        int MARKED_TWO = 2;
        int MARKED_THREE = 3;
    }


    public interface MaxEditLength{
        int DEFAULT_LENGTH = 4;// 默认编辑长度为4
        int MIN_LENGTH = 4;// 最小编辑长度为4
        int MAX_LENGTH = 6;// 最大编辑长度为6
    }

    public interface MaxSelectCount {
        int DEFAULT_COUNT = 2;// 默认最多两个选择
        int MIN_COUNT = 1;// 最少是1个选择
        int MAX_COUNT = 3;// 最多是3个选择
    }

    public interface FromWhere {
        int FROM_DEFAULT = 0;// 默认
        int FROM_SEARCH = 1; // 搜索来的
    }
    @Override
    public int compareTo(@NonNull Tag o) {
        // A null argument compares as equal instead of throwing.
        if(o == null) {
            return 0;
        }
        if(!TextUtils.isEmpty(text) && !TextUtils.isEmpty(o.text)) {
            // Returns -1, 0 or 1 by text order. Equal non-empty texts give 0. If either text
            // is empty, the result is 0.
            return Integer.signum(this.text.compareTo(o.text));
        }
        return 0;
    }

}
