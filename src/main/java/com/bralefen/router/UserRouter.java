package com.bralefen.router;

import com.bralefen.bean.AuchorMeBean;

/**
 * What the user module tells the rest of the app about sign-in and follows. The app registers
 * one through UserRouterWrapper.setRouter; without one the user module goes on alone.
 */
public interface UserRouter {

    /** A sign-in of login type 1 (binding to the current account) is about to store its user. */
    void beforeLogin();

    /** A signed-in user was stored. */
    void setUser(AuchorMeBean user);

    /** Sign-in finished; source is how ("mobile" ...). */
    void onLogin(AuchorMeBean user, String source);

    /** An activation of login type 1 is about to replace the previous user. */
    void onRelogin();

    /** An activated account was stored. */
    void onLoginSuccess(AuchorMeBean user);

    /** Activation finished; source is the sign-in channel. */
    void onLoginSuccess(AuchorMeBean user, String source);

    /** The server refused the token (errno 1104 ...). */
    void onTokenInvalid(int errno);

    void notifyFollowChanged(String userId, boolean followed);
}
