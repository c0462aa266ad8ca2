package com.bralefen.network.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.bralefen.env.AppEnvLite;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Body cipher of the SecurityPost* requests: AES/CBC/PKCS5Padding with a 128-bit key taken from
 * the MD5 of AppEnvLite.appKey. The text is a fresh 16-byte IV followed by the cipher bytes, in
 * Base64 without line breaks.
 */
public class HttpEncryptUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private static SecretKeySpec key() throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(AppEnvLite.appKey.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(md5, "AES");
    }

    /**
     * Encrypts the UTF-8 text; null counts as "". Gives "" when the cipher fails.
     */
    public static String encrypt(String text) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reverses encrypt. Gives null for empty input or text that does not decrypt with the key.
     */
    public static String decrypt(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            byte[] in = Base64.decode(text.trim(), Base64.NO_WRAP);
            if (in.length <= IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
