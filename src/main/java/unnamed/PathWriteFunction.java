/*
 * Writes a byte array to a path through Files.write as a three-argument IOTriFunction and returns
 * the path.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

public final class PathWriteFunction implements IOTriFunction {
    public PathWriteFunction() {
    }

    @Override
    public IOTriFunction andThen(final IOFunction ioFunction) {
        return IOTriFunction.super.andThen(ioFunction);
    }

    /**
     * With an empty options array the file is created if absent and truncated if present. The
     * arguments must be a Path, a byte array and an OpenOption array.
     */
    @Override
    public final Object apply(final Object path, final Object value, final Object options) throws IOException {
        return Files.write((Path) path, (byte[]) value, (OpenOption[]) options);
    }
}
