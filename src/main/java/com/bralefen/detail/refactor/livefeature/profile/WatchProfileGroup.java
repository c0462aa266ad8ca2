/*
 * Lazily builds, and then reuses, one user-profile dialog manager for a live room, and forwards
 * its kick, removal, mention and report events. Callers first supply an Activity with setActivity
 * and a feed with setLiveFeed. The show methods return silently without a feed, and no manager is
 * built without an activity. The manager's listeners are wired once, when it is created, while
 * display mode, force-show, source and room id are reapplied on every show. The ProfileListener is
 * read at each callback, so once release nulls it, forwarded events are dropped.
 */
package com.bralefen.detail.refactor.livefeature.profile;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.dialog.ReportUserminiCardDialog;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.dialog.user.userprofile.UserProfileStateFactory;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.proom.bean.ProomUsers;
import com.bralefen.proom.page.ProomData;
import com.bralefen.utils.LivingLog;

public class WatchProfileGroup {
    private DialogUserProfileManager profileManager;
    private AuchorBean author;

    private ReportUserminiCardDialog reportDialog;
    private LiveFeed liveFeed;
    private Activity activity;
    public String userLabel;
    public boolean isGuest;
    public boolean isAdmin;
    private PRoomPermission permission;
    private ProfileListener listener;

    /**
     * Passed to setForceShow on every ensureManager call; it starts false and nothing here changes
     * it.
     */
    private boolean fromRoom = false;

    private String ownerUid;
    /**
     * Only copied into the manager when it is first built; a listener set later reaches the
     * dialogs only after dismissManager forces a rebuild.
     */
    private UserProfileStateFactory.IUserProfileState.ILinkListener linkListener;
    private LiveStateBean liveState;
    private ProomData proomData;

    public WatchProfileGroup(ProfileListener listener){
        this.listener = listener;
    }

    @Nullable
    private DialogUserProfileManager ensureDefaultManager() {
        return ensureManager(0);
    }

    @Nullable
    private DialogUserProfileManager ensureManager(int displayMode) {
        // Creation happens once per manager instance; the listeners and live ids wired below stay
        // as set until dismissManager discards it.
        if (profileManager == null) {
            // Without an activity no dialog can be built, so callers get null and skip showing;
            // this is also the state after release until setActivity is called again.
            if (activity == null) {
                return null;
            }
            profileManager = new DialogUserProfileManager(activity);
            profileManager.setLinkListener(linkListener);
            profileManager.setDisplayMode(displayMode);
            // liveFeed is dereferenced unchecked here; every public caller returns early when
            // liveFeed is null.
            profileManager.setLiveIds(liveFeed.relateid,liveFeed.publicroom);
            profileManager.setOnClickToSayListener(sayListener);
            profileManager.setReportListener(reportListener);
            profileManager.setLiveFeed(liveFeed);
            profileManager.setKickUserListener(new DialogUserProfileManager.KickUserListener() {
                @Override
                public boolean onInterceptKick(String relatedId, String uid) {
                    if (listener != null){
                        return listener.onKickUser(uid, null);
                    }
                    return false;
                }

                @Override
                public void onKickSuccess(String origin) {
                    onKicked(origin);
                }

                @Override
                public void onUserRemoved(String origin) {
                    if (listener != null) {
                        listener.onUserManaged(origin);
                    }
                }
            });
        }
        // Reapplied even on a reused manager, so a card opened by showProfileCardAt with mode 2
        // followed by showProfileCard switches back to mode 0.
        profileManager.setDisplayMode(displayMode);
        profileManager.setForceShow(fromRoom);
        // Source is cleared on each show and roomId re-read from the current feed, so a later
        // setLiveFeed still updates the room id, though not the live ids set at creation.
        profileManager.setSource(null);
        profileManager.setRoomId(liveFeed.relateid);
        return profileManager;
    }

    /**
     * Returns the uid held by the manager's dialog, or null before any manager exists or after
     * dismissManager.
     */
    public String getInputText() {
        if (profileManager != null) {
            return profileManager.getDialogUid();
        }
        return null;
    }

    /**
     * Only dismisses dialogs; the manager and its state survive so resumeManager can refresh them.
     */
    public void pauseManager() {
        if (profileManager != null) {
            profileManager.dismissAllDialogs();
        }
    }

    public void resumeManager() {
        if (profileManager != null) {
            profileManager.refreshProfile();
        }
    }

    /**
     * The manager is released while the activity is still referenced, then the activity and host
     * listener are dropped so later shows build nothing and callbacks forward nothing.
     */
    public void release() {
        dismissManager();
        activity = null;
        listener = null;
    }

    public void dismissManager(){
        if (profileManager != null){
            profileManager.release();
            profileManager = null;
        }
    }

    public WatchProfileGroup setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public WatchProfileGroup setLiveFeed(LiveFeed feed){
        this.liveFeed = feed;
        // The anchor captured here is what showReportDialog compares against; feed must be
        // non-null.
        this.author = feed.author;
        return this;
    }

    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    public void setLinkListener(UserProfileStateFactory.IUserProfileState.ILinkListener linkListener) {
        this.linkListener = linkListener;
    }

    /**
     * Created with this object and handed to every manager built later; it reads listener at call
     * time.
     */
    private DialogUserProfileManager.OnClickToSayListener sayListener = new DialogUserProfileManager.OnClickToSayListener(){

        @Override
        public void onSayTo(String NickName, String uid) {
            //发送@消息
            LivingLog.log("jdoe","nickName = " + NickName);
            if (listener != null){
                listener.onSayToUser(NickName,uid);
            }
        }
    };
    private DialogUserProfileManager.ReportAuchorListener reportListener = new DialogUserProfileManager.ReportAuchorListener(){

        @Override
        public void onReport(String uid) {
            showReportDialog(uid);
        }
    };

    /**
     * userLabel, isGuest and isAdmin are copied onto the manager on each show, so set them before
     * calling.
     */
    public void showProfileCard(String uid,String nickUid,PRoomPermission pRoomPermission){
        if (liveFeed == null){
            return;
        }
        DialogUserProfileManager userProfileManager = ensureDefaultManager();
        if (userProfileManager != null){
            userProfileManager.msgSource = userLabel;
            userProfileManager.proomFlag = isGuest;
            userProfileManager.showUserProfile(uid,nickUid,pRoomPermission,isAdmin);
        }
    }

    public void showProfileCardAt(String uid,String nickUid,PRoomPermission pRoomPermission,int displayMode){
        if (liveFeed == null){
            return;
        }
        DialogUserProfileManager userProfileManager = ensureManager(displayMode);
        if (userProfileManager != null){
            userProfileManager.msgSource = userLabel;
            userProfileManager.proomFlag = isGuest;
            userProfileManager.showUserProfile(uid,nickUid,pRoomPermission,isAdmin);
        }
    }


    /**
     * A new dialog is created on every call and replaces the previous reportDialog reference.
     */
    public void showReportDialog(String reportId) {
        if (activity == null || liveFeed == null){
            return;
        }
        reportDialog = new ReportUserminiCardDialog(activity,reportId);

        // The room's relateid is attached only when the reported uid is the feed's anchor: with
        // anchor uid "42", reporting "42" sends relateid, while reporting "77", an empty id, or
        // having no anchor sends an empty target id.
        if(TextUtils.isEmpty(reportId) || author == null || !TextUtils.equals(reportId, author.getUid())){
            reportDialog.setReportTargetId("");
        }else {
            reportDialog.setReportTargetId(liveFeed.relateid);
        }

        reportDialog.show();
    }

    public void showAnchorProfile(AuchorBean author,String roomId,PRoomPermission permission) {
        if (liveFeed == null){
            return;
        }
        // The author parameter, not the field set by setLiveFeed, is the profile shown, and only
        // the parameter is null-checked.
        if(author == null){
            return;
        }
        DialogUserProfileManager userProfileManager = ensureDefaultManager();
        if (userProfileManager != null){
            String uid = liveFeed.owner_uid;
            // A missing owner uid is passed on as an empty string rather than null.
            if (uid == null)
                uid = "";
            userProfileManager.msgSource = userLabel;
            userProfileManager.proomFlag = isGuest;
            userProfileManager.showAnchorProfile(author,roomId,uid,permission);
        }
    }

    public void onKicked(String uid){
    }

    /**
     * Affects only an existing manager; before the first show this does nothing and the id is not
     * remembered.
     */
    public void updateUserState(String id){
        if (profileManager != null){
            profileManager.msgSource = userLabel;
            profileManager.setRelatedId(id);
        }
    }

    /**
     * Layout and user updates go only into an already-built manager; nothing is kept for one built
     * later.
     */
    public void updateMicLayout(LiveMicLayoutBean bean){
        if (profileManager != null){
            profileManager.updatePositionLinkDialog(bean);
        }
    }

    public void updateProomUsers(ProomUsers proomUsers){
        if (profileManager != null){
            profileManager.updatePositionUsers(proomUsers);
        }
    }
}
