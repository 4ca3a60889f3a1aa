/*
 * Always throws EOFException. For example, fail(3, 8) gives the message "Length to read: 3 actual:
 * 8".
 */
package unnamed;

import java.io.EOFException;

public final class EofExceptionThrower {
  public static void fail(int bytesLeft, int bytesWanted) throws EOFException {
    throw new EOFException(new StringBuilder()
        .append("Length to read: ")
        .append(bytesLeft)
        .append(" actual: ")
        .append(bytesWanted).toString());
  }
}
