package com.bralefen.welcome.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.main.MainActivity;
import com.bralefen.main.ShellBackend;
import com.bralefen.network.LocalApiServer;
import com.bralefen.play.BralefenPlayView;
import com.bralefen.proom.ProomPlayActivity;
import com.bralefen.proom.RoomScreen;
import com.engine.imageloader.FrescoImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import server.ApiError;
import server.BackendServer;

/**
 * Welcome videos: the main page's first start fetches them and opens their pager, which shows the
 * first video's author and title; a cover that fails to load is no error.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeVideoActivityTest {

    @Test
    public void theStartOpensTheWelcomeVideosWithTheirAuthors() throws Exception {
        BackendServer server = ShellBackend.signIn("10001");
        // the first video's cover is gone from the file host
        AtomicBoolean coverAsked = new AtomicBoolean();
        server.on("/files/wv1.png", call -> {
            coverAsked.set(true);
            throw new ApiError(404, "no such file");
        });
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent[] opened = new Intent[1];
        LocalApiServer.awaitOnMain(() -> (opened[0] = ShellBackend.started(main, WelcomeVideoActivity.class)) != null);

        ThreadPoolExecutor callbacks = (ThreadPoolExecutor) FrescoImageLoader.getInstance().executor;
        long before = callbacks.getCompletedTaskCount();
        WelcomeVideoActivity page = Robolectric.buildActivity(WelcomeVideoActivity.class, opened[0]).setup().get();
        View root = page.getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> shows(root, "Bob"));
        assertTrue(shows(root, "Party night"));
        assertTrue(shows(root, "#Host"));

        // the failed cover reaches its subscriber on the image loader's pool, which takes it quietly
        LocalApiServer.awaitOnMain(() -> coverAsked.get() && callbacks.getCompletedTaskCount() > before
                && callbacks.getActiveCount() == 0);
        assertEquals("[]", uncaught.toString());
        assertTrue(!page.isFinishing());
    }

    /** Signed in, the main page's first start opens the welcome videos. */
    private static WelcomeVideoActivity openAsUser() throws Exception {
        ShellBackend.signIn("10001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent[] opened = new Intent[1];
        LocalApiServer.awaitOnMain(() -> (opened[0] = ShellBackend.started(main, WelcomeVideoActivity.class)) != null);
        WelcomeVideoActivity page = Robolectric.buildActivity(WelcomeVideoActivity.class, opened[0]).setup().get();
        return page;
    }

    /**
     * 进入主页 opens the video's user (Bob) through the jump centre: his room when he is live, else
     * his profile; in the seed he is living in his room r100 (number 7788), so the room opens.
     */
    @Test
    public void enterHomeOpensTheVideosUser() throws Exception {
        WelcomeVideoActivity page = openAsUser();
        View root = page.getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> shows(root, "Bob"));

        RoomScreen.tap(root, "进入主页");
        ActivityJumpCenter center = Robolectric.buildActivity(ActivityJumpCenter.class,
                ShellBackend.started(page, ActivityJumpCenter.class)).setup().get();
        Intent[] live = new Intent[1];
        LocalApiServer.awaitOnMain(() -> (live[0] = ShellBackend.started(center, ProomPlayActivity.class)) != null);
        assertTrue(center.isFinishing());
        ProomPlayActivity room = Robolectric.buildActivity(ProomPlayActivity.class, live[0]).setup().get();
        LocalApiServer.awaitOnMain(() -> RoomScreen.findText(room.getWindow().getDecorView(), "Room Five") != null);
        assertTrue(((TextView) room.findViewById(R.id.ID)).getText().toString().contains("7788"));
    }

    /**
     * The first video plays by its address (its render start takes its loading page away); a
     * finger's swipe up brings the second video (Carol's), which plays the same way.
     */
    @Test
    public void anUpSwipeBringsTheNextVideoWhichPlays() throws Exception {
        WelcomeVideoActivity page = openAsUser();
        View root = page.getWindow().getDecorView();
        BralefenPlayView play = page.findViewById(R.id.Wh);
        LocalApiServer.awaitOnMain(() -> shows(root, "Party night") && play.isPlaying()
                && page.getPageAdapter().getLoadingView(0).getVisibility() == View.GONE);

        int x = root.getWidth() / 2;
        int from = root.getHeight() * 3 / 4;
        int to = root.getHeight() / 4;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        LocalApiServer.awaitOnMain(() -> shows(root, "Night songs"));
        assertEquals(1, page.getViewPager().getCurrentItem());
        LocalApiServer.awaitOnMain(() -> play.isPlaying() && page.getPageAdapter().getLoadingView(1).getVisibility() == View.GONE);
    }

    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
