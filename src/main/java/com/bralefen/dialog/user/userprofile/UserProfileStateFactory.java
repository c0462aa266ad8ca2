/*
 * Chooses and applies how a user profile dialog's link controls appear, using one state object per
 * case. create picks the state from whether the viewer is in their own home and whether a uid was
 * given. The caller then attaches the managers through the chaining setters and calls apply. Only
 * MeLinkingState changes views: it either hides the link area held by UserProfileManager or shows
 * it and routes taps to ILinkListener.onLinkClick. The other states keep their arguments, but
 * their apply does nothing.
 */
package com.bralefen.dialog.user.userprofile;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.dialog.user.UserProfileManager;
import com.bralefen.proom.page.ProomData;

public class UserProfileStateFactory {

    /**
     * Picks the profile state from the viewer side and whether a uid is given.
     */
    public static IUserProfileState create(boolean isMyHome, boolean hasLinkedByMe, boolean hasLinkedByPeer, @Nullable String uid,
                                           @Nullable String extra, @NonNull PRoomPermission permission, IUserProfileState.ILinkListener linkListener) {
        // TextUtils.isEmpty is true for both null and an empty string, so either counts as no uid.
        // Example: isMyHome true with a null uid gives DefaultState, while isMyHome false with a
        // null uid gives OtherUnlinkState.
        boolean isClickAnchor = !TextUtils.isEmpty(uid);
        if (isMyHome) {
            if (isClickAnchor) {
                // Only this state receives the two link flags; the other states drop them.
                return new MeLinkingState(hasLinkedByMe, hasLinkedByPeer, uid, extra, permission, linkListener);
            } else {
                return new DefaultState();
            }
        } else {
            if (isClickAnchor) {
                return new OtherLinkingState(uid, extra, permission, linkListener);
            } else {
                return new OtherUnlinkState(uid, extra, permission);
            }
        }
    }

    /**
     * Base for every state. It holds the target uid, extra data and permission, plus managers set
     * after construction, and each subclass decides what apply does.
     */
    public static abstract class IUserProfileState {

        protected String uid;
        protected String extra;
        protected PRoomPermission permission;
        protected UserProfileManager profileManager;
        protected DialogUserProfileManager dialogManager;

        public IUserProfileState() {

        }

        public IUserProfileState(String uid) {
            this.uid = uid;
        }

        public IUserProfileState(String uid, String extra, PRoomPermission permission) {
            this.uid = uid;
            this.extra = extra;
            this.permission = permission;
        }

        /**
         * Both setters return this, so a state can be configured in one chain, for example
         * create(...).setProfileManager(m).apply().
         */
        public IUserProfileState setDialogManager(DialogUserProfileManager dialogManager) {
            this.dialogManager = dialogManager;
            return this;
        }

        public IUserProfileState setProfileManager(UserProfileManager profileManager) {
            this.profileManager = profileManager;
            return this;
        }

        public abstract void apply();

        public interface ILinkListener {
            boolean isLinkingActive();

            boolean isLinkAllowed();

            void onLinkClick(String uid);

            ProomData getProomData();

            void onAnchorClick(AuchorBean anchor);

            void onLinkRequest(AuchorBean peer, String linkId, String liveId);

            String resolveName(String uid);
        }
    }

    public static class MeLinkingState extends IUserProfileState {

        private boolean hasLinkedByMe;
        private boolean hasLinkedByPeer;
        private ILinkListener linkListener;

        public MeLinkingState() {
            super();
        }

        public MeLinkingState(boolean hasLinkedByMe, boolean hasLinkedByPeer, String uid, String extra, PRoomPermission permission, ILinkListener linkListener) {
            super(uid, extra, permission);
            this.hasLinkedByMe = hasLinkedByMe;
            this.hasLinkedByPeer = hasLinkedByPeer;
            this.linkListener = linkListener;
        }

        @Override
        public void apply() {
            // Without a profile manager or its bottom layout there is nothing to update. apply
            // therefore has an effect only after setProfileManager has been called.
            if (profileManager == null || profileManager.bottomLayout == null) {
                return;
            }
            if (profileManager.actionLayout == null) {
                return;
            }
            // actionLayout is reset to GONE on every apply. Only the branch below raises it to
            // INVISIBLE, so this state never leaves it VISIBLE.
            this.profileManager.actionLayout.setVisibility(View.GONE);
            // Link controls hide only when both sides have linked. Otherwise they show, and
            // actionLayout becomes INVISIBLE so it keeps its space.
            if (hasLinkedByMe && hasLinkedByPeer) {
                // Assumes menuDivider and mysteryCard are present; only bottomLayout and
                // actionLayout are checked above.
                this.profileManager.menuDivider.setVisibility(View.GONE);
                this.profileManager.bottomLayout.setVisibility(View.GONE);
                this.profileManager.mysteryCard.overlayLayout.setVisibility(View.GONE);
                this.profileManager.mysteryCard.cardContainer.setVisibility(View.GONE);
            } else {
                this.profileManager.actionLayout.setVisibility(View.INVISIBLE);
                this.profileManager.menuDivider.setVisibility(View.VISIBLE);
                this.profileManager.bottomLayout.setVisibility(View.VISIBLE);
                this.profileManager.mysteryCard.overlayLayout.setVisibility(View.VISIBLE);
                this.profileManager.mysteryCard.cardContainer.setVisibility(View.VISIBLE);
                // The card and the bottom layout share one action: both pass the uid field, read
                // at tap time, to onLinkClick. With no listener set, the tap is only tracked.
                this.profileManager.mysteryCard.cardContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                        if (linkListener != null) {
                            linkListener.onLinkClick(uid);
                        }
                    }
                });
                this.profileManager.bottomLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                        if (linkListener != null) {
                            linkListener.onLinkClick(uid);
                        }
                    }
                });
            }
        }
    }

    public static class OtherLinkingState extends IUserProfileState {

        private ILinkListener linkListener;

        public OtherLinkingState() {
            super();
        }

        public OtherLinkingState(String uid, String extra, PRoomPermission permission, ILinkListener linkListener) {
            super(uid, extra, permission);
            this.linkListener = linkListener;
        }

        /**
         * Leaves the dialog's views unchanged.
         */
        @Override
        public void apply() {

        }
    }

    /**
     * Chosen for someone else's home when no uid is given; unlike OtherLinkingState it gets no
     * link listener.
     */
    public static class OtherUnlinkState extends IUserProfileState {

        public OtherUnlinkState() {
            super();
        }

        public OtherUnlinkState(String uid, String extra, PRoomPermission permission) {
            super(uid, extra, permission);
        }

        @Override
        public void apply() {

        }
    }

    /**
     * Chosen when the viewer is in their own home and no uid is given. It holds no uid, extra or
     * permission and makes no change.
     */
    public static class DefaultState extends IUserProfileState {

        @Override
        public void apply() {

        }
    }
}
