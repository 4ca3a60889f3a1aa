/*
 * Returns the relative path from base to target; for example, base a/b and target a/b/c give c.
 */
package unnamed;

import java.nio.file.Path;

public final class PathRelativizer {
  public static Path relativizePath(Path base, Path target) {
    return base.relativize(target);
  }
}
