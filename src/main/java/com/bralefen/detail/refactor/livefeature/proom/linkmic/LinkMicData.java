/*
 * Wraps one link-mic update from a PRoomLinkBean: whether linking is on, the link id, the mic
 * layout, and the current user's own slot within it. The constructor scans the layout's contents
 * for the first slot whose author uid equals the logged-in uid and derives the mute state from
 * that slot's type. When no slot matches, linkUserContent stays null and muted stays true.
 */
package com.bralefen.detail.refactor.livefeature.proom.linkmic;

import android.text.TextUtils;

import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.user.UserUtilsLite;

public class LinkMicData {
    public String linkId = "";

    public boolean linking;

    /**
     * Starts as true and keeps that value when the current user has no slot in the layout.
     */
    public boolean muted = true;

    public ContentsBean linkUserContent;

    public LiveMicLayoutBean layout;

    public LinkMicData(boolean linking, PRoomLinkBean linkMicData) {
        this.layout = linkMicData.link;
        this.linking = linking;
        // Overwrites the "" default, so linkId is null whenever the bean's linkid is null.
        this.linkId = linkMicData.linkid;
        if (layout != null && layout.getContents() != null && layout.getContents().size() > 0) {
            // find the current user's slot in the link layout
            String uid = UserUtilsLite.getUid();
            for (ContentsBean content : layout.getContents()) {
                if (content != null && content.hasLinkUser()) {
                    if (TextUtils.equals(content.getContent().getAuthor().getUid(), uid)) {
                        linkUserContent = content;
                        // muted is true exactly when the matched slot's type is 5, and the break
                        // keeps only the first matching slot.
                        muted = linkUserContent.getType() == 5;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        // The mute state appears in the text only while linking, since it carries no meaning once
        // the link is off.
        if (linking) {
            return String.format("start link LinkMicData, linkid: %s, mute is: %b", linkId, muted);
        }
        return String.format("off link LinkMicData, linkid: %s", linkId);
    }
}
