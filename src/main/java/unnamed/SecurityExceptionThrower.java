/*
 * Throws SecurityException with prefix, value and obj joined into the message and the original
 * cause kept.
 */
package unnamed;

public final class SecurityExceptionThrower {
  public static void throwSecurity(String prefix, int value, Object obj, Throwable cause) {
    throw new SecurityException(prefix + value + obj, cause);
  }
}
