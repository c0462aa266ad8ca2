/*
 * Opens the profile of uid 10003 while signed in as 10001, waits until the profile's banner list
 * has a first item, and clicks it to start VideoPlayerActivity. The player is built from the
 * captured intent and waits for its loading sign to hide. The test then moves the main looper's
 * clock forward, checking that the player is still open before the clip's 15 seconds are up and
 * finishing after them.
 */
package com.bralefen.yuewan.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.R;
import com.bralefen.main.ShellBackend;
import com.bralefen.network.LocalApiServer;
import com.bralefen.yuewan.minepage.StandIn;
import com.bralefen.yuewan.user.UserDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The video player as a profile's video banner opens it (TopBannerHolder.onBannerVideoItemClick):
 * Carol's profile video plays, and at its end the player closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Test
    public void aProfilesVideoPlaysToItsEndAndThePlayerCloses() throws Exception {
        ShellBackend.signIn("10001");
        UserDetailActivity profile = StandIn.openProfile("10003");
        View[] video = new View[1];
        LocalApiServer.awaitOnMain(() -> {
            // The banner is the first RecyclerView found under wQ; the lambda keeps its first
            // child for the click once it exists.
            RecyclerView banner = find(StandIn.onScreen(profile.getWindow().getDecorView()).findViewById(R.id.wQ));
            return banner != null && (video[0] = banner.getChildAt(0)) != null;
        });

        video[0].performClick();
        // The profile only records the start, so the player is built by hand from that intent.
        Intent opened = shadowOf(profile).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), opened.getComponent().getClassName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, opened).setup().get();
        // playing: the loading sign is gone
        LocalApiServer.awaitOnMain(() -> player.findViewById(R.id.Hp).getVisibility() != View.VISIBLE);
        // the clip (the seed's, served by the stand-in) is 15 s long
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        // After 14 of the 15 seconds the player must still be running.
        assertFalse(player.isFinishing());

        // Two more seconds brings the clock to 16 s, past the clip's end, which should make the
        // player finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LocalApiServer.awaitOnMain(player::isFinishing);
    }

    /**
     * Depth-first, returning the first RecyclerView found. The loop condition includes the
     * instanceof check, so a plain view runs no iterations and yields null.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
