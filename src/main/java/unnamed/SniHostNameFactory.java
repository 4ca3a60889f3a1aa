/*
 * Wraps a host string as a TLS SNI host name; an illegal name raises IllegalArgumentException.
 */
package unnamed;

import javax.net.ssl.SNIHostName;

public final class SniHostNameFactory {
  public static SNIHostName createSniHostName(String host) {
    return new SNIHostName(host);
  }
}
