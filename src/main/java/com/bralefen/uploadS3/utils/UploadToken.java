/*
 * Builds an upload token by URL-safe Base64 encoding the policy, signing it with the private key
 * appended, then joining key, signature and encoded policy with colons.
 */
package com.bralefen.uploadS3.utils;

import com.bralefen.utils.SecurityUtils;

public class UploadToken {
    public static String createUploadToken(String key, String privateKey, String policy) {
        String encodedPolicy = UrlSafeBase64.encodeString(policy);
        String json = encodedPolicy + privateKey;
        String sign = SecurityUtils.sign(json);
        String token = key + ':' + sign + ':' + encodedPolicy;
        return token;
    }
}
