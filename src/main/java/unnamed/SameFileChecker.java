/*
 * Exposes Files.isSameFile as an IOBiFunction and returns its answer as a boxed Boolean.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

public final class SameFileChecker implements IOBiFunction {
    @Override
    public IOBiFunction andThen(IOFunction function) {
        return IOBiFunction.super.andThen(function);
    }

    @Override
    public final Object apply(Object path, Object path2) throws IOException {
        return Files.isSameFile((Path) path, (Path) path2);
    }

    @Override
    public BiFunction asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }
}
