// Stand-in for Glide's WebP integration: decodes WebP data (a stream or a buffer) into a
// WebpDrawable with Android's own decoders - ImageDecoder for animations (API 28+), BitmapFactory
// for the still first frame. Registered by WebpGlideModule.
package com.bumptech.glide.integration.webp.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class WebpDecoder {

    private WebpDecoder() {
    }

    /** True when the first 12 bytes are a RIFF header of type WEBP. */
    static boolean isWebp(byte[] header, int length) {
        return length >= 12 && header[0] == 'R' && header[1] == 'I' && header[2] == 'F' && header[3] == 'F'
                && header[8] == 'W' && header[9] == 'E' && header[10] == 'B' && header[11] == 'P';
    }

    /**
     * Animation is only obtained on API 28+ through ImageDecoder; below that only the still first
     * frame comes out of BitmapFactory, unlike the real integration, whose own native WebP decoder
     * gives animations on older systems too.
     */
    static Resource<WebpDrawable> decode(byte[] data) throws IOException {
        Bitmap first = BitmapFactory.decodeByteArray(data, 0, data.length);
        Drawable animation = null;
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                Drawable decoded = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(data)));
                if (decoded instanceof AnimatedImageDrawable) {
                    animation = decoded;
                }
            } catch (IOException | RuntimeException e) {
                animation = null;
            }
        }
        if (first == null && animation == null) {
            throw new IOException("cannot decode WebP data");
        }
        return new WebpResource(new WebpDrawable(first, animation));
    }

    public static class StreamDecoder implements ResourceDecoder<InputStream, WebpDrawable> {
        @Override
        public boolean handles(InputStream source, Options options) throws IOException {
            if (!source.markSupported()) {
                return false;
            }
            byte[] header = new byte[12];
            source.mark(12);
            try {
                int n = 0;
                while (n < 12) {
                    int r = source.read(header, n, 12 - n);
                    if (r < 0) {
                        break;
                    }
                    n += r;
                }
                return isWebp(header, n);
            } finally {
                source.reset();
            }
        }

        /**
         * width, height and options are ignored here, so the whole image is always decoded at full
         * size, whereas the real WebP decoder samples large images down toward the size Glide asks
         * for.
         */
        @Override
        public Resource<WebpDrawable> decode(InputStream source, int width, int height, Options options) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = source.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return WebpDecoder.decode(out.toByteArray());
        }
    }

    public static class ByteBufferDecoder implements ResourceDecoder<ByteBuffer, WebpDrawable> {
        @Override
        public boolean handles(ByteBuffer source, Options options) {
            int start = source.position();
            int length = Math.min(12, source.limit() - start);
            byte[] header = new byte[12];
            for (int i = 0; i < length; i++) {
                header[i] = source.get(start + i);
            }
            return isWebp(header, length);
        }

        @Override
        public Resource<WebpDrawable> decode(ByteBuffer source, int width, int height, Options options) throws IOException {
            byte[] data = new byte[source.remaining()];
            source.duplicate().get(data);
            return WebpDecoder.decode(data);
        }
    }

    static final class WebpResource implements Resource<WebpDrawable> {
        private final WebpDrawable drawable;

        WebpResource(WebpDrawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public Class<WebpDrawable> getResourceClass() {
            return WebpDrawable.class;
        }

        @Override
        public WebpDrawable get() {
            return drawable;
        }

        @Override
        public int getSize() {
            Bitmap frame = drawable.getFirstFrame();
            return frame != null ? frame.getByteCount() : 1;
        }

        @Override
        public void recycle() {
            drawable.stop();
        }
    }
}
