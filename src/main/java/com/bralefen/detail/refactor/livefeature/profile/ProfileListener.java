/*
 * Callbacks a profile-card host implements for kick, user-management and mention actions.
 */
package com.bralefen.detail.refactor.livefeature.profile;

public interface ProfileListener {
    boolean onKickUser(String uid,String nickname);
    void onUserManaged(String uid);
    void onSayToUser(String nickName,String uid);

}
