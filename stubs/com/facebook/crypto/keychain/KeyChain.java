// Stand-in for Facebook Conceal's KeyChain (used by Hawk 2.0.1's ConcealEncryption). Conceal's
// native cipher library is not part of this build, so no key is ever handed out.
package com.facebook.crypto.keychain;

public interface KeyChain {
}
