package com.bralefen.yuewan.minepage.authorize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.main.ShellBackend;
import com.bralefen.network.LocalApiServer;
import com.bralefen.yuewan.ServeSecondaryActivity;
import com.bralefen.yuewan.minepage.AcceptOrderSetAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Voice clip recording on the anchor's skill authorization page: from the order settings, the
 * authorize row opens the page; holding the record button records through the device recorder,
 * and using the clip puts it on the page.
 */
@RunWith(RobolectricTestRunner.class)
// the page's layout also holds the room's video views: libpag's native calls are no-ops here
@Config(shadows = VoiceClipRecordTest.Microphone.class)
public class VoiceClipRecordTest {

    /** The device's recorder: what it records reaches its output file once it starts. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            super.start();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[256]);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void holdingTheRecordButtonRecordsAClipThatThePageUses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShellBackend.signIn("10001");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent settings = new Intent(app, AcceptOrderSetAct.class).putExtra("user_skill_id", "55");
        AcceptOrderSetAct act = Robolectric.buildActivity(AcceptOrderSetAct.class, settings).setup().get();
        TextView name = act.findViewById(R.id.cF);
        LocalApiServer.awaitOnMain(() -> "Singing".equals(name.getText().toString()));

        act.findViewById(R.id.OG).performClick();
        // the router's interceptors run off the main thread before the page starts
        Intent[] opened = new Intent[1];
        LocalApiServer.awaitOnMain(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ServeSecondaryActivity.class.getName(), opened[0].getComponent().getClassName());
        Activity page = Robolectric.buildActivity(ServeSecondaryActivity.class, opened[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View voiceIcon = page.findViewById(R.id.Y2);
        voiceIcon.performClick();

        View record = page.findViewById(R.id.ZB);
        long down = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // held for longer than the page's 3 s shortest clip (the recorder times it by the wall clock)
        long held = System.currentTimeMillis() + 3500;
        LocalApiServer.awaitOnMain(() -> System.currentTimeMillis() > held);
        record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // use the clip
        page.findViewById(R.id.w8).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UserServeAuthorizeFragment form = (UserServeAuthorizeFragment) ((ServeSecondaryActivity) page)
                .getSupportFragmentManager().getFragments().get(0);
        String clip = form.recordHolder.getRecordData().path;
        assertTrue(clip, new File(clip).length() > 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.W2).getVisibility());
        assertEquals(View.GONE, voiceIcon.getVisibility());
    }
}
