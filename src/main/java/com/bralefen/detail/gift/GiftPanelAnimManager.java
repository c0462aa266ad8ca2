/*
 * Keeps shared state for the link-video covers. One lazily created instance locks or unlocks the
 * radio control on video covers according to the author each content item belongs to. It also
 * holds an optional bounds rectangle that callers can read back. resetCoverVisibility unlocks
 * every cover, and updateCoverVisibility locks the matched covers again by author.
 */
package com.bralefen.detail.gift;

import android.graphics.Rect;

import androidx.annotation.Nullable;

import com.bralefen.detail.refactor.livefeature.proom.view.ProomVideoCoverView;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.user.UserUtilsLite;
import com.prinono.zego.widgets.LinkVideoView;

import java.util.List;

public class GiftPanelAnimManager {

    public static GiftPanelAnimManager instance;

    public static GiftPanelAnimManager getInstance() {
        if (instance == null) {
            instance = new GiftPanelAnimManager();
        }
        return instance;
    }

    private GiftPanelAnimManager() {
    }

    public void resetCoverVisibility(List<LinkVideoView> videos) {
        if (videos == null) {
            return;
        }
        for (int i = 0, size = videos.size(); i < size; i++) {
            LinkVideoView it = videos.get(i);
            if (it != null) {
                ProomVideoCoverView coverView = it.getCoverView();
                if (coverView != null) {
                    coverView.setRadioLocked(false);
                }
            }
        }
    }

    public void updateCoverVisibility(List<ContentsBean> contentsBeans, List<LinkVideoView> videos) {
        if (contentsBeans == null || videos == null) {
            return;
        }
        for (ContentsBean contentsBean : contentsBeans) {
            // Each content item is matched to the first video whose cover anchor has the same uid,
            // and the loop then breaks, so each item updates at most one cover. Videos that match
            // no content item keep their current state.
            for (LinkVideoView v : videos) {
                if (v.getCoverView() != null && v.getCoverView().anchor != null && contentsBean.getContent().getAuthor().uid.equals(v.getCoverView().anchor.uid)) {
                    // Locked unless the author is the current user
                    v.getCoverView().setRadioLocked(!contentsBean.getContent().getAuthor().uid.equals(UserUtilsLite.getUid()));
                    break;
                }
            }
        }
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(@Nullable Rect bounds) {
        this.bounds = bounds;
    }

    @Nullable
    private Rect bounds;
}
