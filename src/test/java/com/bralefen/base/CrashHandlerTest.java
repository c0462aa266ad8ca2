package com.bralefen.base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.bralefen.R;
import com.bralefen.cover.CoverActivity;
import com.bralefen.network.LocalApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.BackendServer;

/**
 * Crash handler: once the application has set itself up (after the launcher's consent), an exception that nothing catches is written to
 * a dump in the crash folder, with the device facts and the stack, and the process is ended.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void anUncaughtExceptionIsWrittenToADump() throws Exception {
        BackendServer.start();
        // the app's own start: the launcher page, whose consent lets the application set itself up
        Robolectric.buildActivity(CoverActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.ea).performClick();
        LocalApiServer.awaitOnMain(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom in the worker");
        }, "worker");
        worker.start();
        worker.join();

        File dump = CrashHandler.getLatestCrashFile();
        assertNotNull(dump);
        assertTrue(dump.getName(), dump.getName().matches("crash\\d{4}_\\d\\d_\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.dump"));
        String text = new String(Files.readAllBytes(dump.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("java.lang.IllegalStateException: boom in the worker"));
        assertTrue(text, text.contains("Model: "));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
