/*
 * Turns Files.lines into an IOFunction that maps a Path to a lazily read stream of its lines,
 * decoded as UTF-8. Every other override only forwards to the matching IOFunction interface
 * default, so composing this object behaves as it would for any IOFunction.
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

public final class FileLinesFunction implements IOFunction {
    @Override
    public IOConsumer andThen(Consumer consumer) {
        return IOFunction.super.andThen(consumer);
    }

    @Override
    public final Object apply(Object file) throws IOException {
        return Files.lines((Path) file);
    }

    @Override
    public Function asFunction() {
        return IOFunction.super.asFunction();
    }

    @Override
    public IOFunction compose(Function function) {
        return IOFunction.super.compose(function);
    }

    @Override
    public IOConsumer andThen(IOConsumer consumer) {
        return IOFunction.super.andThen(consumer);
    }

    @Override
    public IOFunction compose(IOFunction function) {
        return IOFunction.super.compose(function);
    }

    @Override
    public IOFunction andThen(Function function) {
        return IOFunction.super.andThen(function);
    }

    @Override
    public IOSupplier compose(Supplier supplier) {
        return IOFunction.super.compose(supplier);
    }

    @Override
    public IOFunction andThen(IOFunction function) {
        return IOFunction.super.andThen(function);
    }

    @Override
    public IOSupplier compose(IOSupplier supplier) {
        return IOFunction.super.compose(supplier);
    }
}
