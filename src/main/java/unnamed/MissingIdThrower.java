/*
 * Always throws AnkoException saying that no id is set for candidate.
 */
package unnamed;

import org.jetbrains.anko.AnkoException;

public final class MissingIdThrower {
  public static void throwMissingId(Object candidate) {
    throw new AnkoException("Id is not set for " + candidate);
  }
}
