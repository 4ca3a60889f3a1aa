/*
 * Exposes Files.newBufferedWriter as an IOTriFunction that takes the path, charset and open
 * options as untyped arguments.
 */
package unnamed;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

public final class BufferedWriterOpener implements IOTriFunction {
    @Override
    public IOTriFunction andThen(IOFunction function) {
        return IOTriFunction.super.andThen(function);
    }

    @Override
    public final Object apply(Object path, Object charset, Object options) throws IOException {
        return Files.newBufferedWriter((Path) path, (Charset) charset, (OpenOption[]) options);
    }
}
