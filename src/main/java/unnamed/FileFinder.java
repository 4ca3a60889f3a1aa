/*
 * Exposes Files.find as an IOQuadFunction over a start path, a maximum depth, a matcher and visit
 * options.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiPredicate;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOQuadFunction;

public final class FileFinder implements IOQuadFunction {
    @Override
    public IOQuadFunction andThen(IOFunction function) {
        return IOQuadFunction.super.andThen(function);
    }

    @Override
    public final Object apply(Object path, Object maxDepth, Object matcher, Object options) throws IOException {
        return Files.find((Path) path, (Integer) maxDepth, (BiPredicate) matcher, (FileVisitOption[]) options);
    }
}
