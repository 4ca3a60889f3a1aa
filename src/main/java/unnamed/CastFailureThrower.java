/*
 * Throws a RuntimeException whose message lists the context, the wrapper context and the log
 * values.
 */
package unnamed;

public final class CastFailureThrower {
  public static void throwCastFailure(Object context, Object wrapperContext, Object log) {
    throw new RuntimeException("强转失败 context:" + context + " wrapperContext:" + wrapperContext + " log:" + log);
  }
}
