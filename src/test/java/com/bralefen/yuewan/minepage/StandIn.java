package com.bralefen.yuewan.minepage;

import android.view.View;

import com.bralefen.network.LocalApiServer;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.yuewan.user.UserDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import server.BackendServer;

/** The mine part's tests against the backend stand-in: start it, sign a seed user in, lay a page out. */
public final class StandIn {

    private StandIn() {
    }

    public static BackendServer signIn(String uid) throws Exception {
        BackendServer server = BackendServer.start();
        UserUtilsLite.setUid(uid);
        UserUtilsLite.setToken("token-" + uid);
        return server;
    }

    /**
     * Starts ARouter for this test's application: it starts once a JVM, so a second test of a class
     * points it at its own application, as a real start would.
     */
    public static void startRouter() throws Exception {
        com.alibaba.android.arouter.launcher.ARouter.init(RuntimeEnvironment.getApplication());
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /**
     * A user's profile page as a tap opens it, laid out on the screen once the profile has come. A
     * phone lays the page out (its info tab's views) before the profile arrives, and, as the profile
     * comes, its 动态 tab asks for moments, and the page is laid out again before that answer arrives:
     * the stand-in holds the profile's answer until the first and the moment lists' until then.
     */
    public static UserDetailActivity openProfile(String uid) throws Exception {
        BackendServer server = BackendServer.start();
        java.util.concurrent.CountDownLatch firstFrame = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.CountDownLatch laidOut = new java.util.concurrent.CountDownLatch(1);
        String[] lists = {"/user/getUserInfo", "/moment/momentList", "/moment/newList"};
        BackendServer.Handler[] answers = new BackendServer.Handler[lists.length];
        for (int i = 0; i < lists.length; i++) {
            BackendServer.Handler answer = answers[i] = server.handler(lists[i]);
            java.util.concurrent.CountDownLatch until = i == 0 ? firstFrame : laidOut;
            server.on(lists[i], call -> {
                until.await(10, java.util.concurrent.TimeUnit.SECONDS);
                return answer.handle(call);
            });
        }
        try {
            android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class)
                    .putExtra("userid", uid).putExtra("from", "");
            UserDetailActivity page = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
            onScreen(page.getWindow().getDecorView());
            firstFrame.countDown();
            android.widget.TextView name = page.findViewById(com.bralefen.R.id.ZL);
            LocalApiServer.awaitOnMain(() -> name.getText().length() > 0);
            onScreen(page.getWindow().getDecorView());
            return page;
        } finally {
            firstFrame.countDown();
            laidOut.countDown();
            for (int i = 0; i < lists.length; i++) {
                server.on(lists[i], answers[i]);
            }
        }
    }

    /** Whether the latest toast shows the text (the app's toasts have a view of their own). */
    public static boolean toasted(String text) {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast != null && (text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                || toast.getView() != null && com.bralefen.yuewan.minepage.liveCollect.LiveCollectActivityTest.withText(toast.getView(), text) != null);
    }

    /** The view itself or the first view inside it that answers a click. */
    public static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the window out at a phone's size, so that lists bind their rows. */
    public static View layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** Lays the window out at the screen's own size (the phone of robolectric.properties), as a device shows it. */
    public static View onScreen(View root) {
        android.util.DisplayMetrics screen = root.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, screen.widthPixels, screen.heightPixels);
        return root;
    }
}
