package com.bralefen.yuewan.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.main.media.gallery.MediaPrepareActivity;
import com.bralefen.start.ServerReplies;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.yuewan.mainFind.DynamicImageItemVIew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Publishing a moment: the page loads its categories from the server; with a picked image and
 * text, the publish button hands the content back to the caller and closes the page; leaving
 * otherwise asks first and hands nothing back.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PublishDynamicActTest {

    private ServerReplies server;

    @Before
    public void setUp() throws Exception {
        server = ServerReplies.start();
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
        server.ok("/moment/category", "[]");
    }

    @Test
    public void publishWithImageAndTextReturnsContentAndCloses() throws Exception {
        // storage was granted before, so the add tile opens the picker itself
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PublishDynamicAct act = Robolectric.buildActivity(PublishDynamicAct.class).setup().get();
        server.await("/moment/category");
        // the add tile opens the media picker; the picker answers with one image
        LinearLayout images = act.findViewById(R.id.dynamic_img_layout);
        ((DynamicImageItemVIew) images.getChildAt(0)).imageView.performClick();
        ShadowActivity shadow = shadowOf(act);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaPrepareActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<LocalMediaData> picked = new ArrayList<>();
        picked.add(new LocalMediaData("/sdcard/a.jpg"));
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("param1", picked));
        assertEquals(2, images.getChildCount());

        TextView publish = act.findViewById(R.id.dynamic_publish);
        assertEquals(act.getString(R.string.publish_dynamic_right), publish.getText().toString());
        publish.performClick();
        assertFalse("no text yet: nothing is published", act.isFinishing());

        ((EditText) act.findViewById(R.id.publish_edit_text)).setText("  hello  ");
        act.findViewById(R.id.dynamic_publish).performClick();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("hello", result.getStringExtra(PublishDynamicAct.RESULT_PUBLISH_CONTENT));
        assertNotNull(result.getParcelableArrayListExtra(PublishDynamicAct.RESULT_PUBLISH_VIDEO));
        assertEquals(1, result.getParcelableArrayListExtra(PublishDynamicAct.RESULT_PUBLISH_VIDEO).size());
    }

    @Test
    public void leavingAsksFirstAndReturnsNoResult() throws Exception {
        PublishDynamicAct act = Robolectric.buildActivity(PublishDynamicAct.class).setup().get();
        act.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.U2).performClick();
        assertFalse("cancel keeps the page", act.isFinishing());
        act.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.X2).performClick();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
    }
}
