/*
 * Throws IllegalArgumentException whose message joins the prefix, key, value, bit index and mask
 * with no separators.
 */
package unnamed;

public final class IllegalArgumentMixedThrower {
  public static void throwIllegalArgumentMixed(String prefix, int key, Object value, int bitIndex, Object mask) {
    throw new IllegalArgumentException(prefix + key + value + bitIndex + mask);
  }
}
