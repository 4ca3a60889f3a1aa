/*
 * Returns a NoSuchFileException rather than throwing it, so the caller must throw it.
 */
package unnamed;

import java.nio.file.NoSuchFileException;

public final class NoSuchFileFactory {
  public static NoSuchFileException create(String file, String other, String reason) {
    return new NoSuchFileException(file, other, reason);
  }
}
