package com.bralefen.main.media.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.R;
import com.bralefen.main.ShellBackend;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.network.LocalApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/**
 * The image viewer as a profile's photo banner opens it (TopBannerHolder.onBannerImageItemClick):
 * the photo is the viewer's one page, and a tap on it closes the viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageNewScanActivityTest {

    @Test
    public void aTappedPhotoOpensInTheViewerAndATapClosesIt() throws Exception {
        BackendServer server = ShellBackend.signIn("10001");
        String photo = server.keepFile("p1.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        LocalMediaData item = new LocalMediaData();
        item.path = photo;
        List<LocalMediaData> list = new ArrayList<>();
        list.add(item);
        ImageNewScanActivity.builder()
                .setScanBuilder(new ImageScanBuilder(list).setShowToolbar(false).setInitialPosition(0))
                .start(profile);

        Intent opened = shadowOf(profile).getNextStartedActivity();
        ImageNewScanActivity viewer = Robolectric.buildActivity(ImageNewScanActivity.class, opened).setup().get();
        RecyclerView pages = viewer.findViewById(R.id.Fs);
        LocalApiServer.awaitOnMain(() -> pages.getChildCount() == 1);
        assertEquals(1, pages.getAdapter().getItemCount());

        pages.getChildAt(0).findViewById(R.id.Qj).performClick();
        // the page plays its closing animation first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LocalApiServer.awaitOnMain(viewer::isFinishing);
    }
}
