/*
 * Supplies the size of a file as a Long, read again on each get call.
 */
package unnamed;

import java.io.File;
import java.util.function.Supplier;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.function.IOSupplier;

public final class FileSizeSupplier implements IOSupplier {
    public final File file;

    public FileSizeSupplier(final File file) {
        this.file = file;
    }

    @Override
    public Supplier asSupplier() {
        return SupplierAdapter.toSupplier(this);
    }

    /**
     * For a directory, FileUtils.sizeOf adds up the sizes of its contents recursively.
     */
    @Override
    public final Object get() {
        return FileUtils.sizeOf(this.file);
    }
}
