package com.bralefen.router;

import com.bralefen.bean.AuchorMeBean;
import com.bralefen.user.UserHttpManager;

/**
 * The app's UserRouter, registered by BaseApplication: a signed-in user is stored as a fast
 * login stores one (its IM sign and groups), and a finished sign-in tells BaseApplication to
 * update the user, which logs the IM and push channel in at once.
 */
public class AppUserRouter implements UserRouter {

    @Override
    public void beforeLogin() {
        // the stored user is replaced by setUser; nothing is held for it before
    }

    @Override
    public void setUser(AuchorMeBean user) {
        UserHttpManager.saveUser(user);
    }

    @Override
    public void onLogin(AuchorMeBean user, String source) {
        UserHttpManager.refreshUserData();
    }

    @Override
    public void onRelogin() {
        beforeLogin();
    }

    @Override
    public void onLoginSuccess(AuchorMeBean user) {
        setUser(user);
    }

    @Override
    public void onLoginSuccess(AuchorMeBean user, String source) {
        onLogin(user, source);
    }

    @Override
    public void onTokenInvalid(int errno) {
        // UserBean.tokenFail is set already; MainActivity asks for a new sign-in as it resumes
    }

    @Override
    public void notifyFollowChanged(String userId, boolean followed) {
        // the follow's own UserBean event tells the pages
    }
}
