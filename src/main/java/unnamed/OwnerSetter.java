/*
 * Exposes Files.setOwner as an IOBiFunction that takes a path and a UserPrincipal and returns the
 * same path.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.UserPrincipal;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

public final class OwnerSetter implements IOBiFunction {
    @Override
    public IOBiFunction andThen(IOFunction function) {
        return IOBiFunction.super.andThen(function);
    }

    @Override
    public final Object apply(Object path, Object owner) throws IOException {
        return Files.setOwner((Path) path, (UserPrincipal) owner);
    }

    @Override
    public BiFunction asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }
}
