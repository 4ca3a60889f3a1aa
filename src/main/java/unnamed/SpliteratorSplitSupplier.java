/*
 * Each get call asks the held IOSpliterator to split off part of its elements. It returns the new
 * spliterator, or null when no split is possible, and the held one keeps the rest.
 */
package unnamed;

import java.util.function.Supplier;

import org.apache.commons.io.function.IOSpliterator;
import org.apache.commons.io.function.IOSupplier;

public final class SpliteratorSplitSupplier implements IOSupplier {
    public final IOSpliterator spliterator;

    public SpliteratorSplitSupplier(IOSpliterator spliterator) {
        this.spliterator = spliterator;
    }

    @Override
    public Supplier asSupplier() {
        return SupplierAdapter.toSupplier(this);
    }

    @Override
    public final Object get() {
        return this.spliterator.trySplit();
    }
}
