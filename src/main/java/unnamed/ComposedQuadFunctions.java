package unnamed;

import java.io.IOException;
import java.util.Objects;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOQuadFunction;

public final class ComposedQuadFunctions {
    public static IOQuadFunction andThen(IOQuadFunction iOQuadFunction, IOFunction iOFunction) {
        // Only the follow-up function is checked here; the quad function is stored as given.
        Objects.requireNonNull(iOFunction);
        return new ComposedQuadFunction(iOQuadFunction, iOFunction);
    }

    // Applies the quad function, then passes its result to the second function.
    public static Object applyComposed(IOQuadFunction iOQuadFunction, IOFunction iOFunction, Object obj, Object obj2, Object obj3, Object obj4) throws IOException {
        // If the quad function throws, the second function never runs.
        return iOFunction.apply(iOQuadFunction.apply(obj, obj2, obj3, obj4));
    }
}
