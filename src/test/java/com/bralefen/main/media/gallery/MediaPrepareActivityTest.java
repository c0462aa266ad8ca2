/*
 * Feeds a made-up file-chooser request into the WebChromeClient of ActivityH5Inner and follows the
 * picker that the page starts for a result. pageAskingForAFile builds the web page, grants storage
 * permissions and passes a callback that stores whatever the page receives in picked[0]. Each test
 * reads its outcome from that array. The first test answers with a written file and expects a
 * content Uri back; the second backs out and expects the callback to get null.
 */
package com.bralefen.main.media.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.dispatch.ActivityH5Inner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The media picker as a web page's file input opens it: images only, one item, and the picked
 * file handed back to the page as a content Uri (nothing when the user backs out).
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPrepareActivityTest {

    @Test
    public void aPagesImageInputOpensThePickerAndGetsThePickedImage() throws Exception {
        // picked[0] stays null until the callback runs.
        Uri[][] picked = new Uri[1][];
        ActivityH5Inner inner = pageAskingForAFile(picked);
        ShadowActivity.IntentForResult pick = shadowOf(inner).getNextStartedActivityForResult();
        assertEquals(MediaPrepareActivity.class.getName(), pick.intent.getComponent().getClassName());

        MediaPrepareActivity picker = Robolectric.buildActivity(MediaPrepareActivity.class, pick.intent).setup().get();
        assertEquals("所有照片", ((TextView) picker.findViewById(R.id.kG)).getText().toString());

        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        // A real file is written at the path that is handed back to the page.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        ArrayList<LocalMediaData> chosen = new ArrayList<>();
        chosen.add(new LocalMediaData(photo.getPath()));
        // The result Intent carries the chosen items as a parcelable list under "param1".
        // receiveResult delivers it to the web page's activity for the same request Intent, as if
        // the picker had returned it.
        shadowOf(inner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("param1", chosen));

        assertNotNull(picked[0]);
        assertEquals("content", picked[0][0].getScheme());
        // The Uri keeps the file's name at the end of its path, which is how the test tells which
        // file came back.
        assertTrue(picked[0][0].getPath(), picked[0][0].getPath().endsWith("/photo.jpg"));
    }

    @Test
    public void backingOutOfThePickerGivesThePageNothing() throws Exception {
        // picked[0] starts out non-null here, so a null at the end proves the callback really ran
        // and was given null.
        Uri[][] picked = {new Uri[0]};
        ActivityH5Inner inner = pageAskingForAFile(picked);
        ShadowActivity.IntentForResult pick = shadowOf(inner).getNextStartedActivityForResult();
        MediaPrepareActivity picker = Robolectric.buildActivity(MediaPrepareActivity.class, pick.intent).setup().get();

        picker.findViewById(R.id.Pm).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        // The picker's own result code and result Intent are passed back unchanged, so the page
        // handles exactly what backing out produces.
        shadowOf(inner).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertNull(picked[0]);
    }

    private static ActivityH5Inner pageAskingForAFile(Uri[][] picked) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, ActivityH5Inner.class);
        intent.putExtra("URL", "https://h1.mainhost.example/act/upload.html");
        ActivityH5Inner inner = Robolectric.buildActivity(ActivityH5Inner.class, intent).setup().get();
        // The WebView is expected as the first child of the container looked up by id.
        WebView web = (WebView) ((android.view.ViewGroup) inner.findViewById(R.id.sQ)).getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        // The chooser request goes to the client the page registered. Its parameters ask for one
        // image, and the Uri array, or null, ends up in picked[0].
        shadow.getWebChromeClient().onShowFileChooser(web, value -> picked[0] = value, new WebChromeClient.FileChooserParams() {
            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public int getMode() {
                // MODE_OPEN asks for a single existing file.
                return MODE_OPEN;
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                // No ready-made Intent is offered here, so the picker that starts must be one the
                // page builds itself.
                return null;
            }
        });
        return inner;
    }
}
