/*
 * Throws an ic whose message is the prefix followed by error's toString.
 */
package unnamed;

import com.xiaomi.push.hc;
import com.xiaomi.push.ic;

public final class PushErrorThrower {
  public static void throwPushError(String prefix, hc error) throws ic {throw new ic(prefix + error.toString());
  }
}
