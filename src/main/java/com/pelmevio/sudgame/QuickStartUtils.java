/*
 * Makes short random ids: a random UUID is hashed with MD5 and cut down to 8 hex characters.
 */
package com.pelmevio.sudgame;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class QuickStartUtils {
    public static String generateShortId() {
        String uuid = UUID.randomUUID().toString();
        String shortUuid = md5Short(uuid);
        return shortUuid;
    }

    public static String md5Short(String str) {
        MessageDigest md5 = null;
        byte[] bytes = null;
        try {
            md5 = MessageDigest.getInstance("md5"); // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            bytes = md5.digest(str.getBytes()); // 计算后获得字节数组
        } catch (NoSuchAlgorithmException e) {
            return str;
        }

        // BigInteger drops leading zeros, so the hex is padded back to 32 characters before taking
        // characters 8 to 15. If MD5 is unavailable, the input is returned unchanged.
        BigInteger big = new BigInteger(1, bytes);
        String value = big.toString(16);
        int i = 32 - value.length();

        for (int j = 0; j < i; j++) {
            value = String.format("0%s", value);
        }

        return value.substring(8, 16);
    }
}
