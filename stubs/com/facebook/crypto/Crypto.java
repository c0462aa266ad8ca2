// Stand-in for Facebook Conceal's Crypto. Conceal's native cipher library is not part of this
// build, so isAvailable() answers false: Hawk 2.0.1 then falls back to its NoEncryption and stores
// values without encryption. encrypt/decrypt are never reached that way and refuse.
package com.facebook.crypto;

import com.facebook.crypto.keychain.KeyChain;

public class Crypto {
    private final KeyChain keyChain;

    public Crypto(KeyChain keyChain) {
        this.keyChain = keyChain;
    }

    public boolean isAvailable() {
        return false;
    }

    public byte[] encrypt(byte[] plainText, Entity entity) {
        throw new IllegalStateException("Conceal cipher library not available");
    }

    public byte[] decrypt(byte[] cipherText, Entity entity) {
        throw new IllegalStateException("Conceal cipher library not available");
    }
}
