/*
 * Starts a KeyGenParameterSpec builder from a key alias and a bitmask of key purposes.
 */
package unnamed;

import android.security.keystore.KeyGenParameterSpec;

public final class KeyGenSpecBuilderFactory {
  public static KeyGenParameterSpec.Builder create(String alias, int purposes) {
    return new KeyGenParameterSpec.Builder(alias, purposes);
  }
}
