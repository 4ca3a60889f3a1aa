/*
 * Static helpers behind ComposedQuadFunction: andThen builds the composed object and applyComposed
 * runs it.
 */
package unnamed;

import java.io.IOException;
import java.util.Objects;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOQuadFunction;

public final class ComposedQuadFunctions {
    public static IOQuadFunction andThen(IOQuadFunction function, IOFunction after) {
        // Rejects a null follow-up when the functions are composed, so the failure appears here
        // and not on the first apply; the first function is not checked.
        Objects.requireNonNull(after);
        return new ComposedQuadFunction(function, after);
    }

    // Applies the quad function, then passes its result to the second function.
    public static Object applyComposed(IOQuadFunction function, IOFunction after, Object t, Object u, Object v, Object w) throws IOException {
        return after.apply(function.apply(t, u, v, w));
    }
}
