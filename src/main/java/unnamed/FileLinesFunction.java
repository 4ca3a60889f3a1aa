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
import org.apache.commons.io.function.k;

/**
 * Maps a Path to a stream of its lines. An input of any other type fails with ClassCastException.
 */
public final class FileLinesFunction implements IOFunction {
    @Override
    public IOConsumer andThen(Consumer consumer) {
        return k.a(this, consumer);
    }

    /**
     * Files.lines decodes UTF-8 and keeps the file open until the returned stream is closed, so
     * the caller must close it. Decoding errors surface as UncheckedIOException while the stream
     * is read.
     */
    @Override
    public final Object apply(Object file) throws IOException {
        return Files.lines((Path) file);
    }

    @Override
    public Function asFunction() {
        return k.e(this);
    }

    @Override
    public IOFunction compose(Function function) {
        return k.f(this, function);
    }

    @Override
    public IOConsumer andThen(IOConsumer consumer) {
        return k.b(this, consumer);
    }

    @Override
    public IOFunction compose(IOFunction function) {
        return k.g(this, function);
    }

    @Override
    public IOFunction andThen(Function function) {
        return k.c(this, function);
    }

    @Override
    public IOSupplier compose(Supplier supplier) {
        return k.h(this, supplier);
    }

    @Override
    public IOFunction andThen(IOFunction function) {
        return k.d(this, function);
    }

    @Override
    public IOSupplier compose(IOSupplier supplier) {
        return k.i(this, supplier);
    }
}
