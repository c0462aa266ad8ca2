package com.engine.imageloader;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * The image pipeline configuration FrescoImageLoader.initialize starts Fresco with: images are
 * downsampled to their views, and animated images optionally drawn at their drawable's size.
 */
public class FrescoConfig {

    public static ImagePipelineConfig create(Context context, boolean downscaleAnimatedImages) {
        return builder(context, downscaleAnimatedImages).build();
    }

    public static ImagePipelineConfig.Builder builder(Context context, boolean downscaleAnimatedImages) {
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true);
        builder.experiment().setShouldDownscaleFrameToDrawableDimensions(downscaleAnimatedImages);
        return builder;
    }
}
