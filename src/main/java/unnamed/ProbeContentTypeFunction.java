/*
 * Wraps Files.probeContentType as an IOFunction that maps a Path to its content type string. Every
 * andThen and compose overload defers to the IOFunction defaults.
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

public final class ProbeContentTypeFunction implements IOFunction {
    public ProbeContentTypeFunction() {
    }

    /**
     * The four andThen overloads differ by argument. A function adds a further mapping of the type
     * string, while a consumer ends the chain and yields an IOConsumer.
     */
    @Override
    public IOFunction andThen(final Function function) {
        return IOFunction.super.andThen(function);
    }

    @Override
    public IOConsumer andThen(final Consumer consumer) {
        return IOFunction.super.andThen(consumer);
    }

    @Override
    public IOFunction andThen(final IOFunction ioFunction) {
        return IOFunction.super.andThen(ioFunction);
    }

    @Override
    public IOConsumer andThen(final IOConsumer ioConsumer) {
        return IOFunction.super.andThen(ioConsumer);
    }

    @Override
    public Function asFunction() {
        return IOFunction.super.asFunction();
    }

    /**
     * The compose overloads that take a function run that function first, and its result must be a
     * Path.
     */
    @Override
    public IOFunction compose(final Function function) {
        return IOFunction.super.compose(function);
    }

    @Override
    public IOFunction compose(final IOFunction ioFunction) {
        return IOFunction.super.compose(ioFunction);
    }

    /**
     * Composing with a supplier yields an IOSupplier that probes whatever path the supplier
     * returns.
     */
    @Override
    public IOSupplier compose(final Supplier supplier) {
        return IOFunction.super.compose(supplier);
    }

    @Override
    public IOSupplier compose(final IOSupplier ioSupplier) {
        return IOFunction.super.compose(ioSupplier);
    }

    /**
     * The result is null when no installed file type detector recognizes the file. The argument
     * must be a Path.
     */
    @Override
    public final Object apply(final Object path) throws IOException {
        return Files.probeContentType((Path) path);
    }
}
