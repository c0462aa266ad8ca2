package com.bralefen.main;

import static org.robolectric.Shadows.shadowOf;


import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.welcome.video.PrivacyConfirmShowManager;
import com.bralefen.yuewan.bean.PrivacyAgreementBean;

import org.robolectric.RuntimeEnvironment;


import selnetor.com.permission.util.PermissionValue;
import server.BackendServer;

/**
 * The main shell's tests: the backend stand-in, and a user of its store who signed in earlier, agreed
 * to the privacy terms and granted the phone permissions, as the app finds it on a later start.
 */
public final class ShellBackend {

    private ShellBackend() {
    }

    public static BackendServer signIn(String uid) throws Exception {
        BackendServer server = BackendServer.start();
        UserUtilsLite.setUid(uid);
        UserUtilsLite.setToken("tok-" + uid);
        PreferenceManagerLite.setStringPreference(UserUtilsLite.nicknameKey,
                server.store.user(uid).get("nickname").getAsString());
        PrivacyConfirmShowManager.INSTANCE.markConfirmed();
        EventBusManager.getInstance().getDefaultBus().post(new PrivacyAgreementBean());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionValue.INSTANCE.getPhoneStatePermissions());
        return server;
    }

    /** The next page the activity started of that class, passing over the others. */
    public static android.content.Intent started(android.app.Activity from, Class<?> page) {
        for (android.content.Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && page.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }
}
