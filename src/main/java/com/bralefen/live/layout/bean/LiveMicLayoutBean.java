/*
 * Describes the mic layout of a live room: a layout mode, a LayoutBean with slot details, and a
 * list of ContentsBean entries, one per slot. Lookup methods scan contents for a link id or user
 * id and return the first match. The removal and clear methods edit contents and layout details
 * together so the two lists stay in step. Only link_scene, layout and contents are parceled on top
 * of what BaseBean writes.
 */
package com.bralefen.live.layout.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.user.UserUtilsLite;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class LiveMicLayoutBean extends BaseBean {
    public static final Parcelable.Creator<LiveMicLayoutBean> CREATOR = new Parcelable.Creator<LiveMicLayoutBean>() {
        public LiveMicLayoutBean createFromParcel(Parcel source) {
            return new LiveMicLayoutBean(source);
        }

        public LiveMicLayoutBean[] newArray(int size) {
            return new LiveMicLayoutBean[size];
        }
    };
    /**
     * Mode codes for layout_mode; the methods below compare against the raw values, 2 for
     * MODE_FREE and 3 for MODE_RADIO.
     */
    public static final int MODE_CHAT_ROOM = 6;
    public static final int MODE_FREE = 2;
    public static final int MODE_LIVE = 5;
    public static final int MODE_MIX = 8;
    public static final int MODE_MUSIC = 4;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_RADIO = 3;
    public static final int MODE_VIDEO = 7;
    private String business;
    private List<ContentsBean> contents;
    private PRoomBean extra;
    private boolean hidden_link_button;
    public int is_pk_mode;
    private LayoutBean layout;
    private int layout_mode;
    public int layout_type;
    private int link_num;
    private int link_scene;
    private long version;

    public LiveMicLayoutBean() {
    }

    public int getLayout_mode() {
        return this.layout_mode;
    }

    public void setLayout_mode(int layout_mode) {
        this.layout_mode = layout_mode;
    }

    public int getLink_num() {
        return this.link_num;
    }

    public void setLink_num(int link_num) {
        this.link_num = link_num;
    }

    public LayoutBean getLayout() {
        return this.layout;
    }

    public void setLayout(LayoutBean layout) {
        this.layout = layout;
    }

    public List<ContentsBean> getContents() {
        return this.contents;
    }

    public void setContents(List<ContentsBean> contents) {
        this.contents = contents;
    }

    public int getLink_scene() {
        return this.link_scene;
    }

    public void setLink_scene(int link_scene) {
        this.link_scene = link_scene;
    }

    public boolean isHidden_link_button() {
        return this.hidden_link_button;
    }

    public void setHidden_link_button(boolean hidden_link_button) {
        this.hidden_link_button = hidden_link_button;
    }

    public long getVersion() {
        return this.version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public PRoomBean getExtra() {
        return this.extra;
    }

    public void setExtra(PRoomBean extra) {
        this.extra = extra;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public boolean isPRoom() {
        // Only the exact business value public_room counts; a null business gives false.
        return TextUtils.equals(this.business, "public_room");
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part goes first, matching the super(in) call that starts the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.link_scene);
        dest.writeParcelable(this.layout, flags);
        dest.writeTypedList(this.contents);
    }

    /**
     * Reads link_scene, layout and contents in write order; layout_mode, link_num, version, extra,
     * business and the public ints keep their defaults after a round trip.
     */
    protected LiveMicLayoutBean(Parcel in) {
        super(in);
        this.link_scene = in.readInt();
        this.layout = (LayoutBean) in.readParcelable(LayoutBean.class.getClassLoader());
        this.contents = in.createTypedArrayList(ContentsBean.CREATOR);
    }

    public String toString() {
        return "LiveMicLayoutBean{layout_mode=" + this.layout_mode + ", link_num=" + this.link_num + ", layout=" + this.layout + ", contents=" + this.contents + ", extra=" + this.extra + '}';
    }

    public AuchorBean getDefaultMicAuchor() {
        // Returns the author from the first entry only, or null if any link in that chain is
        // missing; it does not check hasLinkUser.
        if (this.contents != null && this.contents.size() > 0 && this.contents.get(0) != null && this.contents.get(0).getContent() != null && this.contents.get(0).getContent().getAuthor() != null) {
            return this.contents.get(0).getContent().getAuthor();
        }
        return null;
    }

    public List<AuchorBean> getLinkedAuchors() {
        List<AuchorBean> linkedUsers = new ArrayList();
        if (this.contents != null && this.contents.size() > 0) {
            for (ContentsBean contentBean : this.contents) {
                if (contentBean != null && contentBean.hasLinkUser()) {
                    AuchorBean user = contentBean.getContent().getAuthor();
                    // Rank is the one-based slot number: layout_index 0 gives rank 1. It is set on
                    // the object returned by getAuthor.
                    user.rank = contentBean.getLayout_index() + 1;
                    linkedUsers.add(user);
                }
            }
        }
        return linkedUsers;
    }

    public List<AuchorBean> getLinkedAuchorsForGift() {
        List<AuchorBean> linkedUsers = new ArrayList();
        if (this.contents != null && this.contents.size() > 0) {
            for (ContentsBean contentBean : this.contents) {
                if (contentBean != null && contentBean.hasLinkUser()) {
                    AuchorBean user = contentBean.getContent().getAuthor();
                    // Skips the signed-in user by comparing uids, and marks each remaining author
                    // as followed before adding it with the same one-based rank.
                    if (!TextUtils.equals(user.getUid(), UserUtilsLite.getUid())) {
                        user.followed = true;
                        user.rank = contentBean.getLayout_index() + 1;
                        linkedUsers.add(user);
                    }
                }
            }
        }
        return linkedUsers;
    }

    public boolean isCurrentTypeOpenCamera(String linkId) {
        // Returns false for an empty id, the matching entry's isShowVideo for a found id, and true
        // when no entry matches or contents is null.
        if (TextUtils.isEmpty(linkId)) {
            return false;
        }
        if (!(TextUtils.isEmpty(linkId) || getContents() == null)) {
            for (ContentsBean bean : getContents()) {
                if (!(bean == null || bean.getContent() == null || !TextUtils.equals(linkId, bean.getContent().getLinkId()))) {
                    return bean.isShowVideo();
                }
            }
        }
        return true;
    }

    public String getLinkidByUserId(String userId) {
        if (!(TextUtils.isEmpty(userId) || getContents() == null)) {
            for (ContentsBean bean : getContents()) {
                // The first entry whose author uid equals userId wins; an empty string, not null,
                // means no match.
                if (!(bean == null || bean.getContent() == null || bean.getContent().getAuthor() == null || !TextUtils.equals(userId, bean.getContent().getAuthor().getUid()))) {
                    return bean.getContent().getLinkId();
                }
            }
        }
        return "";
    }

    public ContentsBean getContentsBeanByLinkId(String linkId) {
        // Returns null for an empty id or no match; entries with no ContentBean are skipped.
        if (TextUtils.isEmpty(linkId)) {
            return null;
        }
        if (this.contents != null) {
            for (ContentsBean bean : this.contents) {
                if (!(bean == null || bean.getContent() == null || !TextUtils.equals(linkId, bean.getContent().getLinkId()))) {
                    return bean;
                }
            }
        }
        return null;
    }

    public AuchorBean getLinkedAuchorByLinkId(String linkId) {
        if (TextUtils.isEmpty(linkId)) {
            return null;
        }
        if (this.contents != null && this.contents.size() > 0) {
            for (ContentsBean contentBean : this.contents) {
                // Matches on the ContentsBean's own getLinkId, unlike the other lookups, which
                // read the link id from getContent.
                if (contentBean != null && contentBean.hasLinkUser() && TextUtils.equals(contentBean.getLinkId(), linkId)) {
                    return contentBean.getContent().getAuthor();
                }
            }
        }
        return null;
    }

    public boolean isLinkidExist(String linkid) {
        // True as soon as one entry's content has this link id; an empty id or null contents give
        // false.
        if (!(TextUtils.isEmpty(linkid) || getContents() == null)) {
            for (ContentsBean bean : getContents()) {
                if (!(bean == null || bean.getContent() == null || !TextUtils.equals(linkid, bean.getContent().getLinkId()))) {
                    return true;
                }
            }
        }
        return false;
    }

    public void removeLayoutAndContentByUid(String uid) {
        if (this.contents != null) {
            ContentsBean deleteContent = null;
            for (ContentsBean contentBean : this.contents) {
                // Only the first entry with this uid is removed.
                if (contentBean != null && contentBean.hasSameUser(uid)) {
                    deleteContent = contentBean;
                    break;
                }
            }
            if (deleteContent != null) {
                this.contents.remove(deleteContent);
                // Removes the layout detail at the removed entry's slot index when it is in range.
                // Example: index 2 with three details removes the third; index 3 leaves the layout
                // untouched. Remaining entries keep their layout_index values.
                int layout_index = deleteContent.getLayout_index();
                if (layout_index > -1 && this.layout != null && this.layout.getDetails() != null && this.layout.getDetails().size() > layout_index) {
                    this.layout.getDetails().remove(layout_index);
                }
            }
        }
    }

    public void wrapUserData() {
        if (this.contents != null) {
            for (ContentsBean bean : this.contents) {
                bean.wrapUserData();
            }
        }
    }

    public String getModeStr() {
        // Only free (2) and radio (3) modes have a name; every other mode yields an empty string.
        if (this.layout_mode == 2) {
            return "free";
        }
        if (this.layout_mode == 3) {
            return "fm";
        }
        return "";
    }

    public boolean isRadioMode() {
        return this.layout_mode == 3;
    }

    public boolean supportSpeaker() {
        // supportSpeaker and isLinkMode test the same two modes, free and radio.
        return this.layout_mode == 3 || this.layout_mode == 2;
    }

    public boolean isLinkMode() {
        return this.layout_mode == 2 || this.layout_mode == 3;
    }

    public void clearLayoutAndContents() {
        // Empties both lists in place, keeping the same list objects, so holders of those
        // references see them empty.
        if (this.contents != null) {
            this.contents.clear();
        }
        if (this.layout != null && this.layout.getDetails() != null) {
            this.layout.getDetails().clear();
        }
    }

    public boolean showGift() {
        // False when there is no layout; otherwise the layout's own isGift decides.
        return getLayout() != null && getLayout().isGift();
    }

    public int getLinkPushIndex(String linkId) {
        int linkPushIndex = 0;
        if (TextUtils.isEmpty(linkId) || getContents() == null) {
            return 0;
        }
        // The loop does not stop at a match, so the last matching entry decides. Example: matches
        // with indexes 1 and 4 return 4. Zero is also returned when nothing matches, the same
        // value as a real slot 0.
        for (ContentsBean bean : getContents()) {
            if (!(bean == null || bean.getContent() == null || !TextUtils.equals(linkId, bean.getContent().getLinkId()))) {
                linkPushIndex = bean.getLayout_index();
            }
        }
        return linkPushIndex;
    }
}
