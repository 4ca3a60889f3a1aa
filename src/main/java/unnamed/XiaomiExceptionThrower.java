/*
 * Throws ic with base followed by the text of arg. A null arg fails first with
 * NullPointerException.
 */
package unnamed;

import com.xiaomi.push.hb;
import com.xiaomi.push.ic;

public final class XiaomiExceptionThrower {
  public static void fail(String base, hb arg) throws ic {
    throw new ic(new StringBuilder(base)
        .append((Object) arg.toString())
        .toString());
  }
}
