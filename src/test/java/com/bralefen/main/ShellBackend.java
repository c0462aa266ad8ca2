package com.bralefen.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.welcome.video.PrivacyConfirmShowManager;
import com.bralefen.yuewan.bean.PrivacyAgreementBean;
import com.engine.imageloader.FrescoImageLoader;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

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
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric gives the app no native library folder, so the Application's Fresco start
        // stops in SoLoader; with one it runs as on a device
        if (app.getApplicationInfo().nativeLibraryDir == null) {
            app.getApplicationInfo().nativeLibraryDir = new File(app.getFilesDir(), "lib").getPath();
            FrescoImageLoader.getInstance().initialize(app, true);
        }
        BackendServer server = BackendServer.start();
        UserUtilsLite.setUid(uid);
        UserUtilsLite.setToken("tok-" + uid);
        PreferenceManagerLite.setStringPreference(UserUtilsLite.nicknameKey,
                server.store.user(uid).get("nickname").getAsString());
        PrivacyConfirmShowManager.INSTANCE.markConfirmed();
        EventBusManager.getInstance().getDefaultBus().post(new PrivacyAgreementBean());
        shadowOf(app).grantPermissions(PermissionValue.INSTANCE.getPhoneStatePermissions());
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
