// Stand-in for the RichMob ad answer's decryption (com.wj.mobads.util.CryptoUtil, not in the tree). It decrypts
// nothing: the key the caller names is a placeholder, and no ad answer ever arrives in this build.
package com.wj.mobads.util;

public final class CryptoUtil {
    public static String decrypt(String key, String data) {
        throw new UnsupportedOperationException("no decryption in this build");
    }
}
