/*
 * Runs the publish flow of PublishDynamicAct against the signed-in backend and a gallery
 * ContentProvider registered under the MediaStore authority. aPictureInTheGallery writes a real
 * 320×240 JPEG and registers Gallery to list it. pickTheGalleryPicture taps the add tile, runs the
 * media picker and feeds its result back by hand: Robolectric starts no activity itself, so each
 * page is built from the intent its caller recorded. posted then reads the server's store for the
 * moment that was sent.
 */
package com.bralefen.yuewan.dynamic;

import static com.bralefen.yuewan.reserve.ServeOrderPagesTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.R;
import com.bralefen.main.media.gallery.MediaPrepareActivity;
import com.bralefen.network.LocalApiServer;
import com.bralefen.yuewan.mainFind.DynamicImageItemVIew;
import com.bralefen.yuewan.minepage.StandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelmevio.configmulti.ConfigMultiManager;
import com.pelmevio.newdynamic.DynamicListTest;
import com.pelmevio.newdynamic.DynamicNewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import server.BackendServer;

/**
 * Publishing a moment from the moments feed: the add tile opens the media picker, a picture of the
 * phone's gallery is picked there (its size read from the file), the text is written, and the
 * moment goes up to the server and shows in the user's moments; a picked picture is a square tile
 * whose delete takes it away; leaving by 取消 or back asks first and hands nothing back.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PublishDynamicActTest {

    /**
     * Set in setUp for each test; posted reads the stored moments from it.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.signIn("10001");
    }

    @Test
    public void aPicturePickedInTheGalleryIsPublishedAndShowsInTheUsersMoments() throws Exception {
        aPictureInTheGallery();
        // the feed's publish button shows once the start's config allows normal users to post
        ConfigMultiManager.requestConfigMulti();
        LocalApiServer.awaitOnMain(() -> "1".equals(ConfigMultiManager.getValue("normal_user_send_dynamic")));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the feed at once, so its views exist for the click on the next line.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DynamicNewFragment.newInstance("recommend")).commitNow();
        // The click must start the publish page for a result, which the next line takes from the
        // host's shadow.
        host.findViewById(R.id.Lh).performClick();
        // The intent is kept so the publish page's result can later be delivered back to the host.
        ShadowActivity.IntentForResult publishing = shadowOf(host).getNextStartedActivityForResult();
        PublishDynamicAct act = Robolectric.buildActivity(PublishDynamicAct.class, publishing.intent).setup().get();

        // the categories to post under, by their names
        LocalApiServer.awaitOnMain(() -> findText(act.getWindow().getDecorView(), "Daily") != null);
        LinearLayout images = act.findViewById(R.id.dynamic_img_layout);
        pickTheGalleryPicture(act);
        // Two children: the picked picture and the add tile, which pickTheGalleryPicture takes as
        // the last child.
        assertEquals(2, images.getChildCount());

        TextView publish = act.findViewById(R.id.dynamic_publish);
        assertEquals(act.getString(R.string.publish_dynamic_right), publish.getText().toString());
        publish.performClick();
        assertFalse("no text yet: nothing is published", act.isFinishing());
        ((EditText) act.findViewById(R.id.publish_edit_text)).setText("  Sunset at the beach  ");
        // the top bar's 发布 publishes as the bottom one does
        LocalApiServer.fingerTap(act.findViewById(R.id.title_right));
        // The page finishes right after the tap, while the upload itself is awaited later through
        // the server's store.
        assertTrue(act.isFinishing());
        // Robolectric does not pass results between activities, so the publish page's result code
        // and data are handed to the host by hand.
        shadowOf(host).receiveResult(publishing.intent, shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());

        // the picture goes up, then the moment with the picture's own size
        JsonObject[] moment = new JsonObject[1];
        LocalApiServer.awaitOnMain(() -> (moment[0] = posted(server, "Sunset at the beach")) != null);
        JsonObject picture = moment[0].getAsJsonArray("resource").get(0).getAsJsonObject();
        // 320 and 240 are the JPEG's real size, not the 1×1 that the gallery row gives.
        assertEquals(320, picture.get("width").getAsInt());
        assertEquals(240, picture.get("height").getAsInt());
        // sent without a thumbnail, the picture is its own (the feed's grid shows thumbnails)
        assertEquals(picture.get("url").getAsString(), picture.get("thumb").getAsString());
        // The moment must then appear in the user's own moments list, opened for user 10001.
        View mine = DynamicListTest.openUserMoments("10001");
        LocalApiServer.awaitOnMain(() -> findText(StandIn.layout(mine), "Sunset at the beach") != null);
    }

    @Test
    public void leavingAsksFirstAndReturnsNoResult() throws Exception {
        // Built with no intent and no gallery, since only leaving is tested.
        PublishDynamicAct act = Robolectric.buildActivity(PublishDynamicAct.class).setup().get();
        LocalApiServer.fingerTap(act.findViewById(R.id.title_left));
        // Both the title bar's left tap and the back press raise a dialog. The button tapped in
        // the first dialog keeps the page; the one tapped after the back press ends it with
        // RESULT_CANCELED.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.U2).performClick();
        assertFalse("cancel keeps the page", act.isFinishing());
        act.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.X2).performClick();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
    }

    @Test
    public void aPickedPictureIsASquareTileWhoseDeleteTakesItAway() throws Exception {
        aPictureInTheGallery();
        PublishDynamicAct act = Robolectric.buildActivity(PublishDynamicAct.class).setup().get();
        pickTheGalleryPicture(act);
        LinearLayout images = act.findViewById(R.id.dynamic_img_layout);
        DynamicImageItemVIew picked = (DynamicImageItemVIew) images.getChildAt(0);
        // Waits for layout so the widths compared below are real measurements.
        LocalApiServer.awaitOnMain(() -> picked.imageView.isShown() && picked.imageView.getWidth() > 0);
        assertEquals(picked.imageView.getWidth(), picked.imageView.getHeight());
        assertTrue(picked.imageView.getWidth() > 4 * picked.deleteView.getWidth());

        LocalApiServer.fingerTap(picked.deleteView);
        assertEquals(1, images.getChildCount());
        // The one child left is the add tile, not the deleted picture.
        assertFalse(images.getChildAt(0) == picked);
    }

    /** A picture taken before, in the phone's gallery; storage was granted, so the add tile opens the picker itself. */
    private static void aPictureInTheGallery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The path goes into Gallery's static field, the only link between this setup and the
        // provider instance Robolectric creates.
        Gallery.picture = new File(app.getFilesDir(), "DCIM/beach.jpg");
        Gallery.picture.getParentFile().mkdirs();
        // ImageIO writes a real JPEG of 320×240 black pixels, the size the uploaded moment must
        // report.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", Gallery.picture);
        // Registering under MediaStore.AUTHORITY routes the app's media-store queries to Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** The add tile opens the media picker, which lists the gallery's picture; a finger picks it and 使用 hands it back. */
    private static void pickTheGalleryPicture(PublishDynamicAct act) throws Exception {
        LinearLayout images = act.findViewById(R.id.dynamic_img_layout);
        // The add tile is the last child of the image row, and its image view takes the tap.
        LocalApiServer.fingerTap(((DynamicImageItemVIew) images.getChildAt(images.getChildCount() - 1)).imageView);
        Intent picking = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(MediaPrepareActivity.class.getName(), picking.getComponent().getClassName());
        MediaPrepareActivity picker = Robolectric.buildActivity(MediaPrepareActivity.class, picking).setup().get();
        RecyclerView grid = picker.findViewById(R.id.Fs);
        // Waits until the picker is on screen and its first grid cell is laid out, so the click
        // below lands on a real cell.
        LocalApiServer.awaitOnMain(() -> StandIn.onScreen(picker.getWindow().getDecorView()) != null
                && grid.getChildCount() > 0 && grid.getChildAt(0).findViewById(R.id.Sw).getWidth() > 0);
        grid.getChildAt(0).performClick();
        // After one pick, the confirm button's label carries the count "(1)".
        assertEquals("使用(1)", ((TextView) picker.findViewById(R.id.w8)).getText().toString());
        LocalApiServer.fingerTap(picker.findViewById(R.id.w8));
        LocalApiServer.awaitOnMain(picker::isFinishing);
        // The picker's result is delivered to the publish page by hand, as Robolectric does not
        // route it.
        shadowOf(act).receiveResult(picking, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static JsonObject posted(BackendServer server, String text) {
        // Locks the store while walking its mine.moments array. Returns the first moment whose
        // description equals the text, else null.
        synchronized (server.store) {
            for (JsonElement m : server.store.root.getAsJsonObject("mine").getAsJsonArray("moments")) {
                // An exact match on the unpadded text, while the field held two spaces on each
                // side, shows that the text was trimmed before sending.
                if (text.equals(m.getAsJsonObject().get("description").getAsString())) {
                    return m.getAsJsonObject();
                }
            }
            return null;
        }
    }

    /** The phone's gallery as MediaStore gives it: one picture taken (its size as the store keeps it), no video. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; aPictureInTheGallery sets it
         * before any query.
         */
        public static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor takes the caller's projection, and MatrixCursor's row builder fills only
            // the columns named in it.
            MatrixCursor rows = new MatrixCursor(projection);
            // Only image URIs get the row, so video queries come back empty.
            if (uri.getPath().contains("/images/")) {
                // The row reports width and height 1, unlike the 320×240 file, so a right size in
                // the upload can only come from the file.
                rows.newRow().add(MediaStore.Images.Media.DATA, picture.getPath())
                        .add(MediaStore.Images.Media.DISPLAY_NAME, picture.getName())
                        .add(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                        .add(MediaStore.Images.Media.WIDTH, 1)
                        .add(MediaStore.Images.Media.HEIGHT, 1)
                        .add(MediaStore.Images.Media.DATE_ADDED, 1700000000)
                        .add(MediaStore.Images.Media.SIZE, picture.length());
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            // The provider is read-only for these tests: type, insert, delete and update return
            // null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
