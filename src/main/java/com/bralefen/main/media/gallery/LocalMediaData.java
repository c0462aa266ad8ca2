/*
 * Describes one media item, local or remote, and converts it to and from the app's network beans
 * and chat image messages. Identity is the path string alone: equals and hashCode ignore every
 * other field, so collections treat two records with one path as the same item. Durations are held
 * in milliseconds here, while MediaBean and VoiceBean carry seconds, so their converters scale by
 * 1000. It is Parcelable so picked lists can travel in an Intent, and Comparable so a sort puts
 * the most recently added items first.
 */
package com.bralefen.main.media.gallery;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.MediaBean;
import com.bralefen.imchat.newVersion.message.ImageMessage;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.yuewan.reserve.bean.ImageBean;
import com.bralefen.yuewan.reserve.bean.VoiceBean;

import java.util.ArrayList;
import java.util.List;

public class LocalMediaData implements Comparable<LocalMediaData>, Parcelable {

    /**
     * Defaults to empty so the string checks below work on a default-built record. The converters
     * copy whatever their source holds, including null.
     */
    public String path = "";
    public String thumb = "";
    public String name;
    /**
     * Compared as the literal strings "image" and "video" by isImage and isVideo. Any other value
     * counts as neither.
     */
    public String mimeType = "image";
    public int width;
    public int height;
    public int rotation = -1;
    public int size;
    public int selectIndex;
    public long duration;
    public long fileSize;
    public boolean startVideo;
    public long startTime;
    public String cate = "";
    public long thumbLocation;
    public long mAddDate;

    public LocalMediaData() {
    }

    public LocalMediaData(String path) {
        this.path = path;
    }

    public static LocalMediaData fromMessage(ImageMessage message) {
        LocalMediaData data = new LocalMediaData();
        data.path = message.imageUrl;
        data.mimeType = "image";
        data.width = message.width;
        data.height = message.height;
        data.thumb = message.thumb;
        return data;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getNormalShowUrl() {
        return path;
    }

    public String getBannerShowUrl() {
        return path;
    }

    public String getDetailShowUrl() {
        return path;
    }

    public boolean isLargeImage() {
        // True when one side exceeds the other by more than 2.667 times. For 1080x3000, 3000/1080
        // ≈ 2.78, so it returns true. A zero width with a nonzero height divides to infinity and
        // also counts, while 0x0 gives NaN and false.
        return (float) height / width > 2.667f || (float) width / height > 2.667f;
    }

    /**
     * Same test as isLargeImage: both orientations are checked.
     */
    public boolean isBothOrientationLargeImage() {
        return (float) height / width > 2.667f || (float) width / height > 2.667f;
    }

    public boolean isVideoThumbExist() {
        return FileUtilsLite.isFileExist(thumb);
    }

    public boolean isThumbHttpUrl() {
        return thumb.startsWith("http:") || thumb.startsWith("https:");
    }

    public boolean isImage() {
        return mimeType.equals("image");
    }

    public boolean isHttpUrl() {
        return path.startsWith("http:") || path.startsWith("https:");
    }

    public boolean isGif() {
        // Case-insensitive suffix test, so "A.GIF" matches. A null or empty path gives false.
        return (!TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".gif"));
    }

    public boolean isVideo() {
        return mimeType.equals("video");
    }

    /**
     * Only the first item is inspected, so a mixed list is classed by its head. A null or empty
     * list gives false.
     */
    public static boolean isImages(List<LocalMediaData> data) {
        return (data != null && data.size() > 0 && data.get(0).mimeType.equals("image"));
    }

    public static boolean isVideo(List<LocalMediaData> data) {
        return (data != null && data.size() > 0 && data.get(0).mimeType.equals("video"));
    }

    @Override
    public String toString() {
        return "local media: type: " + mimeType + " width: " + width + " height: " + height + " url: " + path;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof LocalMediaData) {
            LocalMediaData oLocal = (LocalMediaData) object;
            // Records match on path only, so two entries with the same path but a different thumb
            // or size are equal.
            return oLocal.path.equals(this.path);
        } else return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, so equal records share a hash. A null path
        // hashes to 0.
        return path != null ? path.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eleven fields. rotation, size, selectIndex, startVideo and cate are not written.
     * After a round trip they hold their initializer values (-1, 0, 0, false, ""), because field
     * initializers run before the Parcel constructor body.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.thumb);
        dest.writeString(this.name);
        dest.writeLong(this.startTime);
        dest.writeLong(this.duration);
        dest.writeString(this.mimeType);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.mAddDate);
        dest.writeLong(this.fileSize);
        dest.writeLong(this.thumbLocation);
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must be added at the same
     * position in both.
     */
    protected LocalMediaData(Parcel in) {
        this.path = in.readString();
        this.thumb = in.readString();
        this.name = in.readString();
        this.startTime = in.readLong();
        this.duration = in.readLong();
        this.mimeType = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.mAddDate = in.readLong();
        this.fileSize = in.readLong();
        this.thumbLocation = in.readLong();
    }

    public static final Parcelable.Creator<LocalMediaData> CREATOR = new Parcelable.Creator<LocalMediaData>() {
        @Override
        public LocalMediaData createFromParcel(Parcel source) {
            return new LocalMediaData(source);
        }

        @Override
        public LocalMediaData[] newArray(int size) {
            return new LocalMediaData[size];
        }
    };

    @Override
    public int compareTo(@NonNull LocalMediaData other) {
        // Sorts by mAddDate, descending. If this is at 100 and other at 300, the result is 200,
        // which places this after other. The long difference is clamped to ±Integer.MAX_VALUE so a
        // large gap cannot wrap when narrowed to int.
        long result = other.mAddDate - this.mAddDate;
        if (result > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else if (result < -Integer.MAX_VALUE) {
            return -Integer.MAX_VALUE;
        } else {
            return (int) result;
        }
    }

    public static String toJson(List<LocalMediaData> data) {
        List<MediaBean> list = new ArrayList<>();
        for (LocalMediaData d : data) {
            list.add(toNet(d));
        }
        return JSONUtils.toJson(list);
    }

    public static String toJson(LocalMediaData data) {
        return JSONUtils.toJson(toNet(data));
    }

    public static MediaBean toNet(LocalMediaData data) {
        MediaBean bean = new MediaBean();
        bean.url = data.path;
        bean.type = data.mimeType;
        // Converts milliseconds to whole seconds, truncating: 15500 becomes 15.
        bean.duration = data.duration / 1000L;
        bean.width = data.width;
        bean.height = data.height;
        bean.thumb = data.thumb;
        bean.cate = data.cate;
        return bean;
    }

    public static LocalMediaData fromNet(MediaBean bean) {
        LocalMediaData data = new LocalMediaData();
        data.path = bean.url;
        data.mimeType = bean.type;
        // Converts seconds back to milliseconds, so a 15500 ms item sent through toNet comes back
        // as 15000.
        data.duration = bean.duration * 1000L;
        data.width = bean.width;
        data.height = bean.height;
        data.thumb = bean.thumb;
        data.cate = bean.cate;
        return data;
    }

    public static LocalMediaData fromNetImage(ImageBean bean) {
        LocalMediaData data = new LocalMediaData();
        data.path = bean.getUrl();
        data.mimeType = bean.getType();
        data.width = bean.getWidth();
        data.height = bean.getHeight();
        data.thumb = bean.getThumb();
        // Copied without scaling, unlike in fromNet and fromNetVoice.
        data.duration = bean.getDuration();
        return data;
    }

    public static ImageBean toNetImage(LocalMediaData data) {
        ImageBean bean = new ImageBean();
        bean.setUrl(data.path);
        // A null or empty thumb falls back to the full path.
        bean.setThumb(TextUtils.isEmpty(data.thumb) ? data.path : data.thumb);
        bean.setWidth(data.width);
        bean.setHeight(data.height);
        bean.setType(data.mimeType);
        return bean;
    }

    public static LocalMediaData fromNetVoice(VoiceBean bean) {
        LocalMediaData data = new LocalMediaData();
        data.path = bean.getUrl();
        data.mimeType = bean.getType();
        // Converts seconds to milliseconds, matching fromNet.
        data.duration = bean.getDuration() * 1000;
        return data;
    }

    /**
     * Numeric type codes. An instance stores its own type as the mimeType string, not as these
     * ints.
     */
    public static final class TYPE {
        public static final int IMAGE = 1;
        public static final int VIDEO = 2;
    }
}
