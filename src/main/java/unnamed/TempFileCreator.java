/*
 * Exposes Files.createTempFile as an IOTriFunction that maps a prefix, a suffix and an attribute
 * array to the Path of the new file.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.FileAttribute;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

public final class TempFileCreator implements IOTriFunction {
    @Override
    public IOTriFunction andThen(IOFunction function) {
        return IOTriFunction.super.andThen(function);
    }

    @Override
    public final Object apply(Object prefix, Object suffix, Object attributes) throws IOException {
        return Files.createTempFile((String) prefix, (String) suffix, (FileAttribute[]) attributes);
    }
}
