package com.bralefen.yuewan.user.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.R;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.main.media.gallery.MediaPrepareActivity;
import com.bralefen.network.LocalApiServer;
import com.bralefen.yuewan.minepage.StandIn;
import com.bralefen.yuewan.user.UserDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import server.BackendServer;

/**
 * Edit profile, avatar and photos: from the own profile page's edit button, "re-upload" on the
 * avatar opens the picker; the picked image goes up through the cloud upload to the upload host,
 * and the profile keeps the address it is served back at; a photo added to the wall is saved so.
 */
@RunWith(RobolectricTestRunner.class)
public class UserEditAvatarTest {

    @Test
    public void pickedAvatarAndPhotoAreUploadedAndSaved() throws Exception {
        BackendServer server = StandIn.signIn("10001");
        // the user has let the app read pictures before
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent own = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class)
                .putExtra("userid", "10001").putExtra("from", "from_mine_page");
        UserDetailActivity profile = Robolectric.buildActivity(UserDetailActivity.class, own).setup().get();
        Intent[] edit = new Intent[1];
        LocalApiServer.awaitOnMain(() -> {
            profile.findViewById(R.id.ts).performClick();
            return (edit[0] = shadowOf(profile).getNextStartedActivity()) != null;
        });
        assertEquals(UserEditActivity.class.getName(), edit[0].getComponent().getClassName());
        UserEditActivity page = Robolectric.buildActivity(UserEditActivity.class, edit[0]).setup().get();

        page.findViewById(R.id.B2).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ld).performClick();
        ShadowActivity.IntentForResult pick = next(page, MediaPrepareActivity.class);

        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.jpg");
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4};
        Files.write(photo.toPath(), bytes);
        ArrayList<LocalMediaData> chosen = new ArrayList<>();
        chosen.add(new LocalMediaData(photo.getPath()));
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("param1", chosen));

        LocalApiServer.awaitOnMain(() -> StandIn.toasted("保存成功"));
        String avatar = server.store.user("10001").get("avatar").getAsString();
        assertTrue(avatar, avatar.startsWith("https://upload.image.legacyhost.example/files/10001"));
        assertTrue(avatar, avatar.endsWith(".jpg"));
        // the address serves the picked image back, as the profile's image loads it
        try (java.io.InputStream in = new java.net.URL(avatar).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        // the photo wall's add tile, "album": the picked photo goes up the same way and the wall is saved
        RecyclerView wall = page.findViewById(R.id.D8);
        LocalApiServer.awaitOnMain(() -> StandIn.layout(page.getWindow().getDecorView()) != null && wall.getChildCount() > 0);
        StandIn.clickable(wall.getChildAt(wall.getChildCount() - 1)).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ld).performClick();
        pick = next(page, MediaPrepareActivity.class);
        File second = new File(RuntimeEnvironment.getApplication().getFilesDir(), "beach.jpg");
        Files.write(second.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 9, 9});
        ArrayList<LocalMediaData> photos = new ArrayList<>();
        photos.add(new LocalMediaData(second.getPath()));
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("param1", photos));

        LocalApiServer.awaitOnMain(() -> server.store.user("10001").has("medias"));
        String saved = server.store.user("10001").getAsJsonArray("medias").get(0).getAsJsonObject().get("url").getAsString();
        assertTrue(saved, saved.startsWith("https://upload.image.legacyhost.example/files/10001") && saved.endsWith(".jpg"));
        assertEquals("photo", server.store.user("10001").getAsJsonArray("medias").get(0).getAsJsonObject().get("cate").getAsString());
    }

    /** The next page the activity started for a result that is of the class (earlier starts are passed over). */
    private static ShadowActivity.IntentForResult next(Activity activity, Class<?> page) {
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (started.intent.getComponent() != null && started.intent.getComponent().getClassName().equals(page.getName())) {
                return started;
            }
        }
        throw new AssertionError(page.getSimpleName() + " was not started");
    }
}
