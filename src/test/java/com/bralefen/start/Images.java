package com.bralefen.start;

import android.app.Application;

import com.engine.imageloader.FrescoImageLoader;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Robolectric gives the app no native library folder, so the Application's Fresco start stops in
 * SoLoader and no SimpleDraweeView inflates: this gives it one and starts Fresco again as the
 * Application does, so image views work as on a device.
 */
public final class Images {

    private Images() {
    }

    public static void start() {
        Application app = RuntimeEnvironment.getApplication();
        if (app.getApplicationInfo().nativeLibraryDir == null) {
            app.getApplicationInfo().nativeLibraryDir = new File(app.getFilesDir(), "lib").getPath();
            FrescoImageLoader.getInstance().initialize(app, true);
        }
    }
}
