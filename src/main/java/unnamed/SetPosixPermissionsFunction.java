/*
 * Adapts Files.setPosixFilePermissions to IOBiFunction, so a Path and a permission Set can be
 * passed as untyped arguments.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

public final class SetPosixPermissionsFunction implements IOBiFunction {
    @Override // org.apache.commons.io.function.IOBiFunction
    public final IOBiFunction andThen(IOFunction after) {
        return IOBiFunction.super.andThen(after);
    }

    /**
     * Returns the same Path it was given. On file systems without POSIX attributes the call fails
     * with UnsupportedOperationException.
     */
    @Override // org.apache.commons.io.function.IOBiFunction
    public final Object apply(Object path, Object perms) throws IOException {
        return Files.setPosixFilePermissions((Path) path, (Set) perms);
    }

    @Override // org.apache.commons.io.function.IOBiFunction
    public final BiFunction asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }
}
