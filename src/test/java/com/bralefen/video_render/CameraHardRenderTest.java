/*
 * Drives CameraHardRender against shadow cameras and watches its notices. The callback records
 * each notice as a text, and await polls that record while idling the main looper. The render is
 * checked after start, after a camera switch and after both flash changes. Callback, activity and
 * surface are all handed over before start, so the first notices reach the record.
 */
package com.bralefen.video_render;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.bralefen.video_render.base.CameraControlCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The camera of a live room's own picture: it starts on the front camera, switches to the back one,
 * and the flash follows the user's switch; the room hears each through its camera callback.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraHardRenderTest {

    /**
     * Written from the render and main threads while the test thread reads it, hence a
     * copy-on-write list. await looks for exact strings such as "front true".
     */
    private final List<String> told = new CopyOnWriteArrayList<>();

    private final CameraControlCallback callback = new CameraControlCallback() {
        @Override
        public void onCameraPreviewSize(int width, int height) {
            told.add("size " + width + "x" + height);
        }

        @Override
        public void onCameraFaceFront(boolean frontCam) {
            told.add("front " + frontCam);
        }

        @Override
        public void onSupportFlash(boolean supportFlash) {
            told.add("flash supported " + supportFlash);
        }

        @Override
        public void onFlashOpen(boolean isOpen) {
            told.add("flash " + isOpen);
        }
    };

    /**
     * Each call registers one camera with the shadow camera service, and both cameras here report
     * an orientation of 90.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Waits for the render thread (and the main thread it posts to) to tell the callback what. */
    private void await(String what) throws InterruptedException {
        // 500 rounds of at least 10 ms each give every awaited notice at least five seconds before
        // the test fails.
        for (int i = 0; i < 500; i++) {
            if (told.contains(what)) {
                return;
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        fail("never told \"" + what + "\", only " + told);
    }

    @After
    public void clearCameras() {
        // ShadowCamera keeps its camera list in static state, so it is cleared before the next
        // test adds its own.
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void startsOnTheFrontCameraSwitchesToTheBackAndTurnsTheFlashOn() throws Exception {
        // Id 0 is the back camera and id 1 the front one, yet after start(0) the first facing
        // notice awaited is "front true".
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraHardRender render = new CameraHardRender();
        render.setCameraControlCallback(callback);
        render.setActivity(activity);
        render.setSurface(new SurfaceTexture(0), 720, 1280);
        render.start(0);
        await("front true");
        await("flash supported true");
        assertTrue(render.isFrontCamera());
        assertTrue(render.isSupportFlash());

        AtomicBoolean switched = new AtomicBoolean();
        // The switch listener is not one of the callback's notices, so it gets its own polling
        // loop below. An AtomicBoolean carries the flag across threads.
        render.switchCamera(() -> switched.set(true));
        await("front false");
        for (int i = 0; i < 500 && !switched.get(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("the switch listener is not told", switched.get());
        assertFalse(render.isFrontCamera());

        // Each flash change is awaited as a notice before the render's own flag is read.
        render.turnOnFlash();
        await("flash true");
        assertTrue(render.isFlashOn());
        render.turnOffFlash();
        await("flash false");
        assertFalse(render.isFlashOn());
    }
}
