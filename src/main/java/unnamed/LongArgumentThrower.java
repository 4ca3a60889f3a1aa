/*
 * Throws IllegalArgumentException built from base, the long and the suffix: ("n=", 5, "!") gives
 * "n=5!".
 */
package unnamed;

public final class LongArgumentThrower {
  public static void fail(String base, long stringLength, Object suffix) {
    String msg = new StringBuilder(base)
        .append(stringLength)
        .append(suffix)
        .toString();
    throw new IllegalArgumentException(msg.toString());
  }
}
