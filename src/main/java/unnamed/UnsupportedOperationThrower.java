/*
 * Throws s with base, the id and " not supported": ("Op ", 5) gives "Op 5 not supported".
 */
package unnamed;

import com.junion.b.r.a.s;

public final class UnsupportedOperationThrower {
  public static void fail(String base, long id) throws s {
    throw new s(new StringBuilder(base).append(id).append((Object) " not supported").toString());
  }
}
