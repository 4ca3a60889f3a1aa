/*
 * Adapts Files.newByteChannel to IOTriFunction, taking a path, a set of open options and an array
 * of file attributes as untyped arguments.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.util.Set;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

public final class NewByteChannelFunction implements IOTriFunction {
    @Override // org.apache.commons.io.function.IOTriFunction
    public final IOTriFunction andThen(IOFunction after) {
        return IOTriFunction.super.andThen(after);
    }

    /**
     * The caller owns the returned channel and must close it; an empty option set opens the file
     * for reading.
     */
    @Override // org.apache.commons.io.function.IOTriFunction
    public final Object apply(Object path, Object options, Object attrs) throws IOException {
        return Files.newByteChannel((Path) path, (Set) options, (FileAttribute[]) attrs);
    }
}
