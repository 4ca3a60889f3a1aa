/*
 * Presents Files.readAllBytes as a stateless IOFunction that maps a Path to its full byte content,
 * so reading a file can be placed in IO-aware function chains. The other overrides forward to the
 * IOFunction defaults for andThen, compose and asFunction and change nothing about how chains are
 * built.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;

public final class ReadAllBytesFunction implements IOFunction {
    @Override // org.apache.commons.io.function.IOFunction
    public final IOConsumer andThen(Consumer consumer) {
        return IOFunction.super.andThen(consumer);
    }

    /**
     * Loads the whole file into one array, so memory use grows with file size. A file too large
     * for an array fails with OutOfMemoryError, and a missing file fails with IOException.
     */
    @Override // org.apache.commons.io.function.IOFunction
    public final Object apply(Object path) throws IOException {
        return Files.readAllBytes((Path) path);
    }

    /**
     * asFunction returns a java.util.function.Function, so an IOException from apply surfaces
     * there as an unchecked exception.
     */
    @Override // org.apache.commons.io.function.IOFunction
    public final Function asFunction() {
        return IOFunction.super.asFunction();
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final IOFunction compose(Function function) {
        return IOFunction.super.compose(function);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final IOConsumer andThen(IOConsumer after) {
        return IOFunction.super.andThen(after);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final IOFunction compose(IOFunction before) {
        return IOFunction.super.compose(before);
    }

    /**
     * The compose variants run the other function first and feed its result in as the Path; the
     * andThen variants receive the byte array produced here.
     */
    @Override // org.apache.commons.io.function.IOFunction
    public final IOFunction andThen(Function function) {
        return IOFunction.super.andThen(function);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final IOSupplier compose(Supplier supplier) {
        return IOFunction.super.compose(supplier);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final IOFunction andThen(IOFunction after) {
        return IOFunction.super.andThen(after);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final IOSupplier compose(IOSupplier before) {
        return IOFunction.super.compose(before);
    }
}
