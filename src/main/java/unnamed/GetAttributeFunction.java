/*
 * Adapts Files.getAttribute to IOTriFunction, so a path, an attribute name and link options can be
 * passed as untyped arguments.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

public final class GetAttributeFunction implements IOTriFunction {
    @Override // org.apache.commons.io.function.IOTriFunction
    public final IOTriFunction andThen(IOFunction after) {
        return IOTriFunction.super.andThen(after);
    }

    /**
     * Expects a Path, a String such as "basic:size" and a LinkOption array, and returns the
     * attribute value as Object.
     */
    @Override // org.apache.commons.io.function.IOTriFunction
    public final Object apply(Object path, Object attribute, Object options) throws IOException {
        return Files.getAttribute((Path) path, (String) attribute, (LinkOption[]) options);
    }
}
