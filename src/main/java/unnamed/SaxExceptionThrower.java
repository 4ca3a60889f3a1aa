/*
 * Throws the checked SAXException with the two values appended to base: ("x", 1, 2) gives "x12".
 */
package unnamed;

import org.xml.sax.SAXException;

public final class SaxExceptionThrower {
  public static void fail(String base, Object what1, Object what2) throws SAXException {
    throw new SAXException(new StringBuilder(base)
        .append(what1)
        .append(what2)
        .toString());
  }
}
