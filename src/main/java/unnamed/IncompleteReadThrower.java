package unnamed;

import java.io.IOException;

public final class IncompleteReadThrower {
  /**
   * Always throws. readCount is reported as expected and i as what was actually read.
   */
  public static void throwIncompleteRead(long readCount, int i) throws IOException {
    throw new IOException(
        "Failed to read all expected data, expected: " + readCount + ", but read: " +
            i);
  }
}
