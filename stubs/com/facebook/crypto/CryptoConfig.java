// Stand-in for Facebook Conceal's CryptoConfig: the key size Hawk 2.0.1 asks for.
package com.facebook.crypto;

public enum CryptoConfig {
    KEY_256
}
