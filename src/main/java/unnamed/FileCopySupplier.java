/*
 * Supplies whether the source file is newer than the destination, checking again on each get call.
 */
package unnamed;

import java.io.File;
import java.util.function.Supplier;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.function.IOSupplier;

public final class FileCopySupplier implements IOSupplier {
    public final File destination;
    public final File source;

    public FileCopySupplier(final File source, final File destination) {
        this.source = source;
        this.destination = destination;
    }

    /**
     * The adaptation to a plain Supplier is handed to SupplierAdapter.
     */
    @Override
    public Supplier asSupplier() {
        return SupplierAdapter.toSupplier(this);
    }

    /**
     * The boolean result is boxed to a Boolean.
     */
    @Override
    public final Object get() {
        return FileUtils.isFileNewer(this.source, this.destination);
    }
}
