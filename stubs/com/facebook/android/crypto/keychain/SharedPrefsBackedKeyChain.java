// Stand-in for Facebook Conceal's SharedPrefsBackedKeyChain: the key chain Hawk 2.0.1 builds. No
// cipher is available in this build (see com.facebook.crypto.Crypto), so it holds no key.
package com.facebook.android.crypto.keychain;

import android.content.Context;

import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.keychain.KeyChain;

public class SharedPrefsBackedKeyChain implements KeyChain {
    private final Context context;
    private final CryptoConfig config;

    public SharedPrefsBackedKeyChain(Context context, CryptoConfig config) {
        this.context = context;
        this.config = config;
    }
}
