/*
 * Turns gzip-compressed bytes back into UTF-8 text, giving null for empty input or bytes that
 * cannot be decompressed.
 */
package com.bralefen.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * Gzip decompression.
 */
public class GZIPUtils {

    /** The UTF-8 text of gzip bytes; null when they are not gzip. */
    public static String unCompressToString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Everything is collected before decoding, so a multibyte character split across two
            // reads still decodes whole.
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
