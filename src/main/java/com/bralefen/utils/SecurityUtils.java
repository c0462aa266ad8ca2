package com.bralefen.utils;

import java.io.File;

/**
 * Digests for files, cache names and upload tokens.
 */
public class SecurityUtils {

    public static String getFileMd5(File file) {
        return MD5FileUtil.getFileMD5String(file);
    }

    /** String MD5. */
    public static String md5(String text) {
        return MD5Util.md5(text);
    }

    /** Signature of the text: its MD5. */
    public static String sign(String text) {
        return MD5Util.md5(text);
    }
}
