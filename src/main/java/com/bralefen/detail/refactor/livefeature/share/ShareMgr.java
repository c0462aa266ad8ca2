package com.bralefen.detail.refactor.livefeature.share;

import android.app.Activity;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.user.UserUtilsLite;

/**
 * Shares a room from inside it: ShareMgr.with(activity).share(feed) opens the share menu with the
 * room's link, its title as text, its cover as image and its host as author.
 */
public class ShareMgr {

    /**
     * Source code of a share made from a room, as ShareInfo.from carries it.
     */
    private static final int FROM_ROOM = 1;

    private final Activity activity;

    private ShareMgr(Activity activity) {
        this.activity = activity;
    }

    public static ShareMgr with(Activity activity) {
        return new ShareMgr(activity);
    }

    public void share(LiveFeed feed) {
        if (activity == null || activity.isFinishing() || feed == null) {
            return;
        }
        AuchorBean author = feed.author;
        String authorUid = author != null ? author.uid : "";
        String nickname = author != null ? author.getVerifiedName() : "";
        boolean isMe = authorUid != null && authorUid.equals(UserUtilsLite.getUid());
        SharePopupMenu menu = new SharePopupMenu(activity);
        menu.setSourceFrom(true, FROM_ROOM);
        menu.setShareContentHidden(authorUid, feed.relateid, null, feed.title, feed.image, isMe, nickname, feed.title, author, true);
        menu.setAuthorInfo(authorUid, "proom", "live");
        menu.show();
    }
}
