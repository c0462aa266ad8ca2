/*
 * Opens ImageNewScanActivity in two ways. In the first it is started through its builder with one
 * file kept by the backend. In the second it opens from the preview of MediaPrepareActivity after
 * a picture is picked from a Gallery content provider. Both tests wait with awaitOnMain until the
 * page RecyclerView has laid out its children before touching them. The second test paints a 64×48
 * red PNG as the provider's file and reads a pixel from the drawn view, to show the picture itself
 * is on screen.
 */
package com.bralefen.main.media.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.R;
import com.bralefen.main.ShellBackend;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.main.media.gallery.MediaPrepareActivity;
import com.bralefen.network.LocalApiServer;
import com.bralefen.yuewan.dynamic.PublishDynamicActTest.Gallery;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import server.BackendServer;

/**
 * The image viewer as a profile's photo banner opens it (TopBannerHolder.onBannerImageItemClick):
 * the photo is the viewer's one page, and a tap on it closes the viewer. The media picker's preview
 * opens it on a picked picture, which it draws.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageNewScanActivityTest {

    @Test
    public void aTappedPhotoOpensInTheViewerAndATapClosesIt() throws Exception {
        // Signs in against the backend, which then keeps the file and returns the string used as
        // the item's path.
        BackendServer server = ShellBackend.signIn("10001");
        String photo = server.keepFile("p1.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        LocalMediaData item = new LocalMediaData();
        item.path = photo;
        List<LocalMediaData> list = new ArrayList<>();
        list.add(item);
        // One item is passed with initial position 0 and no toolbar, and the viewer is started
        // from a bare Activity.
        ImageNewScanActivity.builder()
                .setScanBuilder(new ImageScanBuilder(list).setShowToolbar(false).setInitialPosition(0))
                .start(profile);

        Intent opened = shadowOf(profile).getNextStartedActivity();
        ImageNewScanActivity viewer = Robolectric.buildActivity(ImageNewScanActivity.class, opened).setup().get();
        RecyclerView pages = viewer.findViewById(R.id.Fs);
        // The child count waits for layout. The adapter count then confirms there is one item, not
        // just one visible view.
        LocalApiServer.awaitOnMain(() -> pages.getChildCount() == 1);
        assertEquals(1, pages.getAdapter().getItemCount());

        pages.getChildAt(0).findViewById(R.id.Qj).performClick();
        // the page plays its closing animation first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // isFinishing is awaited rather than asserted at once, because the finish comes after the
        // animation.
        LocalApiServer.awaitOnMain(viewer::isFinishing);
    }

    @Test
    public void aPicturePickedInTheGalleryShowsInTheViewer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Gallery.picture is set before the provider is registered below.
        Gallery.picture = new File(app.getFilesDir(), "DCIM/red.png");
        Gallery.picture.getParentFile().mkdirs();
        // A solid red 64×48 image, so any pixel drawn from it, including the centre pixel checked
        // at the end, is opaque red, 0xffff0000.
        BufferedImage red = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D paint = red.createGraphics();
        paint.setColor(Color.RED);
        paint.fillRect(0, 0, 64, 48);
        ImageIO.write(red, "png", Gallery.picture);
        // Registered under MediaStore.AUTHORITY, the provider answers the MediaStore queries the
        // picker makes.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // A maximum count of 1 limits the picker to a single pick.
        MediaPrepareActivity.newBuilder().setMediaType(1).setMaxCount(1).start(page);
        MediaPrepareActivity picker = Robolectric.buildActivity(MediaPrepareActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();

        // the picture is picked in the grid (after the camera's tile), then previewed
        RecyclerView grid = picker.findViewById(R.id.Fs);
        // More than one child means the picture's tile exists beside the tile at index 0.
        LocalApiServer.awaitOnMain(() -> grid.getChildCount() > 1);
        grid.getChildAt(1).performClick();
        picker.findViewById(R.id.Gx).performClick();
        Intent opened = shadowOf(picker).getNextStartedActivity();
        ImageNewScanActivity viewer = Robolectric.buildActivity(ImageNewScanActivity.class, opened).setup().get();
        RecyclerView pages = viewer.findViewById(R.id.Fs);
        LocalApiServer.awaitOnMain(() -> pages.getChildCount() == 1);
        SimpleDraweeView photo = pages.getChildAt(0).findViewById(R.id.Qj);
        LocalApiServer.awaitOnMain(() -> photo.getHierarchy().hasImage());

        // the page shows the picture's pixels once its fade-in has run
        Bitmap shown = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        // The second draw, done after a second of looper time, paints over the first on the same
        // bitmap, so only the later state is checked.
        photo.draw(new Canvas(shown));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        photo.draw(new Canvas(shown));
        // The pixel at the view's centre must match the red painted into the file.
        assertEquals(0xffff0000, shown.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
    }
}
