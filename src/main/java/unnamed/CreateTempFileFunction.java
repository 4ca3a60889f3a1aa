/*
 * Adapts Files.createTempFile to a four-argument IOQuadFunction.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOQuadFunction;

public final class CreateTempFileFunction implements IOQuadFunction {
    public CreateTempFileFunction() {
    }

    /**
     * Composition is delegated to ComposedQuadFunctions rather than to an interface default.
     */
    @Override
    public IOQuadFunction andThen(final IOFunction ioFunction) {
        return ComposedQuadFunctions.andThen(this, ioFunction);
    }

    /**
     * Arguments are cast to Path, String, String and FileAttribute array, in that order. The path
     * of the newly created empty file is returned.
     */
    @Override
    public final Object apply(final Object dir, final Object prefix, final Object suffix, final Object attributes) throws IOException {
        return Files.createTempFile((Path) dir, (String) prefix, (String) suffix, (FileAttribute[]) attributes);
    }
}
