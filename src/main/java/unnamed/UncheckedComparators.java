/*
 * Turns an IOComparator into a plain Comparator whose compare goes through Uncheck, so an
 * IOException reaches callers as an unchecked exception.
 */
package unnamed;

import java.util.Comparator;

import org.apache.commons.io.function.IOComparator;
import org.apache.commons.io.function.Uncheck;

public final class UncheckedComparators {
    public static Comparator toUncheckedComparator(IOComparator comparator) {
        return (o1, o2) -> {
            return Uncheck.compare(comparator, o1, o2);
        };
    }
}
