package com.bralefen.yuewan.video;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bralefen.main.ShellBackend;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.network.LocalApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The video player as a profile's video banner opens it (TopBannerHolder.onBannerVideoItemClick):
 * the clip plays, and at its end the player closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Test
    public void theClipPlaysToItsEndAndThePlayerCloses() throws Exception {
        ShellBackend.signIn("10001");
        String clip = "https://upload.image.legacyhost.example/files/v1.mp4";
        // the device's decoder: a 2 s clip, ready at once
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        LocalMediaData item = new LocalMediaData();
        item.mimeType = "video";
        item.path = clip;
        new VideoBuilder().setVideoData(item).build(profile);

        Intent opened = shadowOf(profile).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(player.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LocalApiServer.awaitOnMain(player::isFinishing);
    }
}
