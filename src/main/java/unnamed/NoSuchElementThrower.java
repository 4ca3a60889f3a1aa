/*
 * Throws NoSuchElementException with the three parts joined: ("e", 1, 2) gives "e12".
 */
package unnamed;

import java.util.NoSuchElementException;

public final class NoSuchElementThrower {
  public static void fail(String base, Object first, Object second) {
    throw new NoSuchElementException(new StringBuilder(base)
        .append(first)
        .append(second)
        .toString());
  }
}
