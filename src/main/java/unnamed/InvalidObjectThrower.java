/*
 * Throws InvalidObjectException with the value and a closing period appended: ("bad ", 7) gives
 * "bad 7.".
 */
package unnamed;

import java.io.InvalidObjectException;

public final class InvalidObjectThrower {
  public static void fail(String base, int value) throws InvalidObjectException {
    throw new InvalidObjectException(new StringBuilder(base).append(value).append('.').toString());
  }
}
