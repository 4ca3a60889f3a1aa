package unnamed;

import java.io.IOException;

public final class IncompleteReadThrower {
  /**
   * Always throws. readCount is reported as expected and bytesRead as what was actually read.
   */
  public static void throwIncompleteRead(long readCount, int bytesRead) throws IOException {
    throw new IOException(
        "Failed to read all expected data, expected: " + readCount + ", but read: " +
            bytesRead);
  }
}
