/*
 * Throws FileNotFoundException whose message is the path joined directly to dest, with no
 * separator between them.
 */
package unnamed;

import java.io.FileNotFoundException;

public final class FileNotFoundPathThrower {
  public static void throwFileNotFound(String path, Object dest) throws FileNotFoundException {
    throw new FileNotFoundException(path + dest);
  }
}
