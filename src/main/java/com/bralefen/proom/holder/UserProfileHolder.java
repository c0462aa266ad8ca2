/*
 * Opens and updates profile cards of users in the room through a WatchProfileGroup built in
 * onCreate. Its two listeners turn card actions into IUserProfileListener calls and answer link
 * queries from ProomData. Before each card, the show methods copy watchScene, forceRefresh and
 * enableTopBar into the group and look up the user's link id, so changes to those fields apply
 * from the next show. Room events 2 and 42 resync the open card's user state and seat data, and 22
 * pauses the group's manager. The show methods need onCreate to have run and the context to be an
 * Activity.
 */
package com.bralefen.proom.holder;

import android.app.Activity;
import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.refactor.livefeature.profile.ProfileListener;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.dialog.user.userprofile.UserProfileStateFactory;
import com.bralefen.proom.event.EventData;
import com.bralefen.proom.page.ProomData;

public class UserProfileHolder extends BaseViewHolder {

    private IUserProfileListener callback;
    private WatchProfileGroup profileGroup;
    /**
     * Copied into the group's isAdmin by showProfileById and showProfileAt only; showProfile
     * leaves isAdmin as it was.
     */
    public boolean forceRefresh;
    public String watchScene;
    public boolean enableTopBar;

    public UserProfileHolder(IUserProfileListener cb) {
        callback = cb;
    }

    @Override
    public void onProomEvent(int web, EventData data) {
        // Codes not listed here are ignored. Codes 2 and 42 run the same two refreshes, current
        // user first.
        switch (web) {
            case 22:
                refreshProfile();
                break;
            case 2:
                refreshCurrentUser();
                refreshRoomUsers();
                break;
            case 42:
                refreshCurrentUser();
                refreshRoomUsers();
                break;
        }
    }

    /**
     * Despite its name, this only pauses the group's manager; before onCreate it does nothing.
     */
    public void refreshProfile() {
        if (profileGroup != null) {
            profileGroup.pauseManager();
        }
    }

    public void showProfile( AuchorBean user) {
        profileGroup.userLabel = watchScene;
        profileGroup.isGuest = enableTopBar;
        profileGroup.setLiveFeed(getProomData().liveFeed);
        profileGroup.setActivity((Activity) getContext());
        String linkIdByUid = getProomData().getLinkIdByUid(user.uid);
        profileGroup.showAnchorProfile(user, linkIdByUid, getProomData().permission);
    }

    public void showProfileById(String uid) {
        profileGroup.userLabel = watchScene;
        profileGroup.isAdmin = forceRefresh;
        profileGroup.isGuest = enableTopBar;
        profileGroup.setLiveFeed(getProomData().liveFeed);
        profileGroup.setActivity((Activity) getContext());
        String linkIdByUid = getProomData().getLinkIdByUid(uid);
        profileGroup.showProfileCard(uid, linkIdByUid, getProomData().permission);
    }

    public void showProfileAt(String uid, int index) {
        profileGroup.userLabel = watchScene;
        profileGroup.isAdmin = forceRefresh;
        profileGroup.isGuest = enableTopBar;
        profileGroup.setLiveFeed(getProomData().liveFeed);
        profileGroup.setActivity((Activity) getContext());
        String linkIdByUid = getProomData().getLinkIdByUid(uid);
        profileGroup.showProfileCardAt(uid, linkIdByUid, getProomData().permission, index);
    }

    /**
     * The static ProomData.dynamicLayout picks the data source: the per-user list when true, the
     * mic layout bean otherwise.
     */
    public void refreshRoomUsers() {
        if (profileGroup != null) {
            HLog.d("UserProfileHolder::", "updateCurrentUserPRoomUsers:: " + ProomData.dynamicLayout );
            if (ProomData.dynamicLayout) {
                profileGroup.updateProomUsers(getProomData().users);
            } else {
                profileGroup.updateMicLayout(getProomData().layoutBean);
            }
        }
    }

    /**
     * The group's input text is used as a uid to look up a link id. Empty text or missing room
     * data leaves the state untouched.
     */
    public void refreshCurrentUser() {
        if (profileGroup != null) {
            String inputText = profileGroup.getInputText();
            if (!TextUtils.isEmpty(inputText)) {
                if (getProomData() != null) {
                    profileGroup.updateUserState(getProomData().getLinkIdByUid(inputText));
                }
            }
        }
    }


    @Override
    public void onCreate( int layoutId) {
        // onUserManaged is left empty, so that action is not passed on; saying something to a user
        // becomes onProfileAction.
        profileGroup = new WatchProfileGroup(new ProfileListener() {
            @Override
            public void onUserManaged(String uid) {
            }

            @Override
            public void onSayToUser(String uid, String nickName) {
                if (callback != null) {
                    callback.onProfileAction(uid, nickName);
                }
            }

            // Returns the callback's canHandle answer; with no callback it reports false.
            @Override
            public boolean onKickUser(String uid, String nickName) {
                if (callback != null) {
                    return callback.canHandle(uid, nickName);
                }
                return false;
            }
        });
        profileGroup.setLinkListener(new UserProfileStateFactory.IUserProfileState.ILinkListener() {

            @Override
            public void onAnchorClick( AuchorBean userBean) {
                if (callback != null) {
                    callback.onUserClick(userBean);
                }
            }

            @Override
            public void onLinkRequest( AuchorBean user, String hostId, String linkid) {
                if (callback != null) {
                    callback.onLinkUser(user, hostId, linkid);
                }
            }

            // Linking is offered only when the dynamic layout flag is set.
            @Override
            public boolean isLinkAllowed() {
                return ProomData.dynamicLayout;
            }

            // True only while the live feed's pr_mode equals 6.
            @Override
            public boolean isLinkingActive() {
                return UserProfileHolder.this.getProomData().liveFeed.pr_mode == 6;
            }

            @Override
            public void onLinkClick(String uid) {
                if (callback != null) {
                    callback.onSelectUid(uid);
                }
            }

            // Returns the link id for the uid rather than a display name, or null when room data
            // is absent.
            @Override
            public String resolveName(String uid) {
                if (getProomData() != null) {
                    return getProomData().getLinkIdByUid(uid);
                }
                return null;
            }

            @Override
            public ProomData getProomData() {
                return UserProfileHolder.this.getProomData();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (profileGroup != null) {
            profileGroup.release();
        }
    }

    /**
     * Receives the actions taken on a profile card; every call is skipped when no listener was
     * given.
     */
    public interface IUserProfileListener {
        void onUserClick( AuchorBean userBean);

        void onLinkUser( AuchorBean user,String hostId,String linkid);

        void onSelectUid(String uid);

        void onProfileAction(String uid, String nickName);

        boolean canHandle(String uid, String nickName);
    }
}
