package com.bralefen.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Lower-case hex MD5 of strings and files. A file that cannot be read gives "".
 */
public class MD5FileUtil {

    public static String getMD5String(String text) {
        return MD5Util.md5(text);
    }

    public static String getFileMD5String(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            return MD5Util.toHex(md.digest());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getFileMD5(File file) {
        return getFileMD5String(file);
    }
}
