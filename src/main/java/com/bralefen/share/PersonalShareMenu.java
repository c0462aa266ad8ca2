package com.bralefen.share;

import android.content.Context;
import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.rallavel.lib.asocial.share.ShareManager;

/**
 * Share menu for a user's own pages (profile, moments): shares the page address given by the
 * caller, and tells an optional listener whether the share went through for the shared item.
 */
public class PersonalShareMenu extends SharePopupMenu {

    public static final String SHARE_TITLE = DEFAULT_TITLE;
    public static final String SHARE_DESC = DEFAULT_DESC;

    private final String uid;
    private String relateId;

    public PersonalShareMenu(Context context, String uid) {
        this(context, uid, null);
    }

    public PersonalShareMenu(Context context, String uid, final OnShareListener listener) {
        super(context);
        this.uid = uid;
        if (listener != null) {
            setShareStatusListener(new ShareOperation.H5ShareStatus() {
                @Override
                public void onSuccess(Object app, ShareManager.ShareChannel shareTo) {
                    listener.onShareResult(true, relateId);
                }

                @Override
                public void onCancel() {
                    listener.onShareResult(false, relateId);
                }

                @Override
                public void onError(String errorCode, String errorInfo) {
                    listener.onShareResult(false, relateId);
                }
            });
        }
    }

    public void setShareMode(boolean isLive, int from) {
        setSourceFrom(isLive, from);
    }

    public void setShareConfig(boolean isLive, int from) {
        setSourceFrom(isLive, from);
    }

    public void setShareOptions(boolean isLive, int from) {
        setSourceFrom(isLive, from);
    }

    /**
     * relateId is the shared item (a user id or a moment id), url the page shared; the author
     * (the page's owner, by default the uid the menu was made for) goes into the share statistics.
     */
    public void setShareContent(String relateId, String url, String title, String desc, String imageUrl, boolean isMe,
                                String author, String nickName, String content, AuchorBean anchor) {
        this.relateId = relateId;
        if (TextUtils.isEmpty(author)) {
            author = uid;
        }
        setShareContent(author, relateId, null, desc, imageUrl, isMe, nickName, content, anchor);
        setPageUrlAndTitle(url, title);
    }

    public void setShareInfo(String relateId, String url, String title, String desc, String imageUrl, boolean isMe,
                             String author, String nickName, String content, AuchorBean anchor) {
        setShareContent(relateId, url, title, desc, imageUrl, isMe, author, nickName, content, anchor);
    }

    public void setStatistics(String author, String page, String resourceType) {
        setAuthorInfo(author, page, resourceType);
    }

    public void setStatisticsInfo(String author, String page, String resourceType) {
        setAuthorInfo(author, page, resourceType);
    }

    public void setStatisticInfo(String author, String page, String resourceType) {
        setAuthorInfo(author, page, resourceType);
    }

    public interface OnShareListener {
        void onShareResult(boolean success, String relateId);
    }
}
