/*
 * Drives server-pushed dialogs end to end: a signed-in MainActivity and an IM login on GROUP
 * receive type-250 messages that TimServer.deliver sends from "admin", and ShellBackend.started
 * reports the activity the main page launched. The test then builds that H5_250DialogActivity and
 * uses find() to reach its WebView and check the loaded URL; a second push must load into the same
 * open dialog. A type-156 push passed to PushMessage while webview_preload_switch is 0 must start
 * ActiveDialogActivity with the scheme as its URL extra.
 */
package com.bralefen.h5Dialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bralefen.im.IMManager;
import com.bralefen.main.MainActivity;
import com.bralefen.main.ShellBackend;
import com.bralefen.main.activedialog.ActiveDialogActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.LocalApiServer;
import com.bralefen.push.PushMessage;
import com.tencent.imsdk.v2.TimServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Web dialogs pushed by the server (IM type 250, new version): they queue in H5DialogManager and
 * open one at a time as a web dialog over the page in front; one pushed while the dialog is open
 * loads in that dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class H5PushDialogTest {

    /**
     * The same group id is given to initLoginConfig and to each delivery, so the pushes arrive on
     * the group the login joined.
     */
    private static final String GROUP = "group-all";
    private static final String LOTTERY = "https://h5.mainhost.example/act/lottery.html";
    private static final String RANK = "https://h5.mainhost.example/act/rank.html";

    @Test
    public void pushedWebDialogsOpenOverTheMainPageOneAfterAnother() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShellBackend.signIn("10001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        IMManager.getInstance().initLoginConfig("sig-1", GROUP, null);
        IMManager.getInstance().login(app, true, "10001");
        // Idling the main looper lets the work the login queued finish before any push is
        // delivered.
        shadowOf(Looper.getMainLooper()).idle();

        TimServer.deliver("admin", GROUP, push(LOTTERY));
        Intent[] opened = new Intent[1];
        // The assignment inside the condition keeps the Intent as soon as it appears, so the
        // dialog is built from exactly what MainActivity started.
        LocalApiServer.awaitOnMain(() -> (opened[0] = ShellBackend.started(main, H5_250DialogActivity.class)) != null);
        H5_250DialogActivity dialog = Robolectric.buildActivity(H5_250DialogActivity.class, opened[0]).setup().get();
        WebView web = find(dialog.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(LOTTERY));

        // This second push arrives while the first dialog is open; the test waits for the same
        // WebView to load RANK and checks that the dialog is not finishing, instead of waiting for
        // a new activity.
        TimServer.deliver("admin", GROUP, push(RANK));
        LocalApiServer.awaitOnMain(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(RANK));
        assertTrue(!dialog.isFinishing());
    }

    @Test
    public void anActivityDialogPushedWithPreloadingOffOpensAsAWebDialog() throws Exception {
        ShellBackend.signIn("10001");
        // Preloading is switched off before MainActivity is built.
        PreferenceManagerLite.setIntPreference("webview_preload_switch", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // endtime is in seconds and a minute ahead: at now = 1000 s it is 1060, so the dialog has
        // not expired when it arrives.
        JSONObject ext = new JSONObject().put("scheme", LOTTERY).put("endtime", System.currentTimeMillis() / 1000 + 60);
        PushMessage.getInstance(main).onMessageArrived(new JSONObject().put("type", 156).put("traceid", "tr-156")
                .put("time", System.currentTimeMillis() / 1000).put("userid", "10001").put("extends", ext).toString(), 0);
        Intent[] opened = new Intent[1];
        LocalApiServer.awaitOnMain(() -> (opened[0] = ShellBackend.started(main, ActiveDialogActivity.class)) != null);
        assertTrue(opened[0].getStringExtra("URL"), opened[0].getStringExtra("URL").startsWith(LOTTERY));
    }

    /**
     * expired_time is in milliseconds (now + 60 000), while time is in seconds; traceid is derived
     * from page.hashCode, so the two pushes in the first test carry different ids.
     */
    private static String push(String page) throws Exception {
        JSONObject ext = new JSONObject().put("new_ver", true).put("web_url", page).put("alert_type", "current")
                .put("message_location", 1).put("delay_time", 0).put("expired_time", System.currentTimeMillis() + 60_000);
        return new JSONObject().put("type", 250).put("traceid", "tr-" + page.hashCode()).put("text", "")
                .put("time", System.currentTimeMillis() / 1000).put("userid", "10001").put("extends", ext).toString();
    }

    /**
     * Depth-first search that checks the view itself before its children, in order, and returns
     * the first match; it returns null when the tree holds no view of the type.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
