package unnamed;

import java.io.FileNotFoundException;

public final class FileNotFoundThrower2 {
  public static void throwFileNotFound(String path, Object dest) throws FileNotFoundException {
    // Always throws; path and dest are joined with no separator.
    throw new FileNotFoundException(path + dest);
  }
}
