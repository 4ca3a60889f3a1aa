package unnamed;

import java.util.Comparator;

import org.apache.commons.io.function.IOComparator;
import org.apache.commons.io.function.Uncheck;

public final class UncheckedComparators {
    public static Comparator toUncheckedComparator(IOComparator iOComparator) {
        // An IOException from the comparator surfaces as UncheckedIOException through
        // Uncheck.compare.
        return (obj, obj2) -> {
            return Uncheck.compare(iOComparator, obj, obj2);
        };
    }
}
