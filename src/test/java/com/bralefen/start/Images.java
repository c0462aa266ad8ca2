package com.bralefen.start;

import android.app.Application;

import com.engine.imageloader.FrescoConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Pictures under the host, for the start and every test (TestBaseApplication runs this after the
 * Application's onCreate). Robolectric gives the app no native library folder, so the Application's
 * Fresco start stops in SoLoader and no SimpleDraweeView inflates; nor does it have Fresco's device
 * libraries (libimagepipeline.so, the native JPEG transcoder, the GIF decoder), whose absence kills
 * Fresco's worker threads at the first fetch or fails every GIF. This gives the app a folder and
 * starts Fresco again with the app's settings (FrescoConfig), Fresco's Java memory and transcoder
 * instead of its native ones, and a GIF decoded by the platform as its first frame.
 */
public final class Images {

    private Images() {
    }

    public static void start() {
        Application app = RuntimeEnvironment.getApplication();
        if (app.getApplicationInfo().nativeLibraryDir == null) {
            app.getApplicationInfo().nativeLibraryDir = new File(app.getFilesDir(), "lib").getPath();
            // as the Application starts it (FrescoImageLoader.initialize(context, true))
            ImagePipelineConfig.Builder config = FrescoConfig.builder(app, true);
            config.experiment().setNativeCodeDisabled(true);
            config.setImageDecoderConfig(ImageDecoderConfig.newBuilder().overrideDecoder(DefaultImageFormats.GIF,
                    (image, length, quality, options) -> new CloseableStaticBitmap(ImagePipelineFactory.getInstance()
                            .getPlatformDecoder().decodeFromEncodedImage(image, options.bitmapConfig, null),
                            quality, image.getRotationAngle(), image.getExifOrientation())).build());
            Fresco.initialize(app, config.build());
        }
    }
}
