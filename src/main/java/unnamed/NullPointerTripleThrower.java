/*
 * Throws NullPointerException with the three parts joined: ("p", 1, 2) gives "p12".
 */
package unnamed;

public final class NullPointerTripleThrower {
  public static void fail(String base, Object first, Object second) {
    throw new NullPointerException(new StringBuilder(base)
        .append(first)
        .append(second)
        .toString());
  }
}
