package com.bralefen.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Lower-case hex MD5 of a string's UTF-8 bytes; "" for null. getMD5 and getMd5 are the same
 * digest.
 */
public class MD5Util {

    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        return toHex(digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String getMD5(String text) {
        return md5(text);
    }

    public static String getMd5(String text) {
        return md5(text);
    }

    static byte[] digest(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
