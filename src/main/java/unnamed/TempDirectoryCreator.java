/*
 * Exposes Files.createTempDirectory as an IOBiFunction that maps a name prefix and a FileAttribute
 * array to the Path of a new directory in the default temporary location.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.FileAttribute;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

public final class TempDirectoryCreator implements IOBiFunction {
    @Override
    public IOBiFunction andThen(IOFunction function) {
        return IOBiFunction.super.andThen(function);
    }

    @Override
    public final Object apply(Object prefix, Object attributes) throws IOException {
        return Files.createTempDirectory((String) prefix, (FileAttribute[]) attributes);
    }

    @Override
    public BiFunction asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }
}
