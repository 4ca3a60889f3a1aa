/*
 * Throws IOException whose message joins the prefix, the int value and dest.
 */
package unnamed;

import java.io.IOException;

public final class IoExceptionThrower {
  public static void throwIoException(String prefix, int value, Object dest) throws IOException {
    throw new IOException(prefix + value + dest);
  }
}
