// Stand-in for Glide's WebP integration: puts WebpDecoder ahead of Glide's own decoders, so WebP
// data loaded as a drawable becomes a WebpDrawable. Glide finds it through the manifest:
// <meta-data android:name="com.bumptech.glide.integration.webp.WebpGlideModule" android:value="GlideModule" />
package com.bumptech.glide.integration.webp;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.webp.decoder.WebpDecoder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;

import java.io.InputStream;
import java.nio.ByteBuffer;

@SuppressWarnings("deprecation")
public class WebpGlideModule implements com.bumptech.glide.module.GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.prepend(InputStream.class, WebpDrawable.class, new WebpDecoder.StreamDecoder());
        registry.prepend(ByteBuffer.class, WebpDrawable.class, new WebpDecoder.ByteBufferDecoder());
    }
}
