/*
 * Adapts Files.createDirectories to a two-argument IOBiFunction that takes a directory path and an
 * array of file attributes.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

public final class CreateDirectoriesFunction implements IOBiFunction {
    public CreateDirectoriesFunction() {
    }

    @Override
    public IOBiFunction andThen(final IOFunction ioFunction) {
        return IOBiFunction.super.andThen(ioFunction);
    }

    @Override
    public BiFunction asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }

    /**
     * Missing parent directories are created as well, and a directory that already exists is not
     * an error. The returned value is the directory path, and the arguments must be a Path and a
     * FileAttribute array.
     */
    @Override
    public final Object apply(final Object dir, final Object attributes) throws IOException {
        return Files.createDirectories((Path) dir, (FileAttribute[]) attributes);
    }
}
