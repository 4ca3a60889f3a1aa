/*
 * Throws s with the message built from base, the id and " not supported": ("Op ", 5) gives "Op 5
 * not supported".
 */
package unnamed;

import com.tianmu.c.q.a.s;

public final class UnsupportedOperationThrower2 {
  public static void fail(String base, long id) throws s {
    throw new s(new StringBuilder(base)
        .append(id)
        .append((Object) " not supported")
        .toString());
  }
}
