/*
 * Throws Kotlin's TypeCastException with the given message.
 */
package unnamed;

import kotlin.TypeCastException;

public final class TypeCastThrower {
  public static void fail(String message) {
    throw new TypeCastException(message);
  }
}
