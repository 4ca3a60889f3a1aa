/*
 * Throws IllegalStateException with the three parts joined: ("s", 1, 2) gives "s12".
 */
package unnamed;

public final class IllegalStateTripleThrower {
  public static void fail(String base, Object first, Object second) {
    throw new IllegalStateException(new StringBuilder(base)
        .append(first)
        .append(second)
        .toString());
  }
}
