package com.bralefen.base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.bralefen.network.LocalApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Crash handler: once the application has started, an exception that nothing catches is written to
 * a dump in the crash folder, with the device facts and the stack, and the process is ended.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void anUncaughtExceptionIsWrittenToADump() throws Exception {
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
