/*
 * Throws Kotlin's KotlinNothingValueException unconditionally; a call never returns normally.
 */
package unnamed;

import kotlin.KotlinNothingValueException;

public final class KotlinNothingThrower {
  public static void throwKotlinNothing() {
    throw new KotlinNothingValueException();
  }
}
