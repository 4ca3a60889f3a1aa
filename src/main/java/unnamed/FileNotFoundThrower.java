/*
 * Always throws FileNotFoundException whose message is baseUri, resDir and pluralUri concatenated
 * in that order.
 */
package unnamed;

import java.io.FileNotFoundException;

public final class FileNotFoundThrower {
  public static void throwFileNotFound(String baseUri, Object resDir, Object pluralUri) throws FileNotFoundException {
    throw new FileNotFoundException(new StringBuilder(baseUri).append(resDir).append(pluralUri).toString());
  }
}
