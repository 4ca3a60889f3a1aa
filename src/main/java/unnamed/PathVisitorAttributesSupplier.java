/*
 * Defers a PathVisitorFileFilter decision. It captures a filter, a path and the attributes of that
 * path, and get later runs filter.accept on them and returns the result as Object.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.function.Supplier;

import org.apache.commons.io.filefilter.PathVisitorFileFilter;
import org.apache.commons.io.function.IOSupplier;

public final class PathVisitorAttributesSupplier implements IOSupplier {
    /**
     * Captured once at construction and passed unchanged to each accept call.
     */
    public final BasicFileAttributes attributes;
    public final PathVisitorFileFilter filter;
    public final Path path;

    public PathVisitorAttributesSupplier(PathVisitorFileFilter pathVisitorFileFilter, Path path, BasicFileAttributes basicFileAttributes) {
        this.filter = pathVisitorFileFilter;
        this.path = path;
        this.attributes = basicFileAttributes;
    }

    @Override // org.apache.commons.io.function.IOSupplier
    public final Supplier asSupplier() {
        return SupplierAdapter.toSupplier(this);
    }

    /**
     * Nothing is cached, so each get call runs the filter's accept again.
     */
    @Override // org.apache.commons.io.function.IOSupplier
    public final Object get() {
        return this.filter.accept(this.path, this.attributes);
    }
}
