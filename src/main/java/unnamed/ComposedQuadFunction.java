package unnamed;

import java.io.IOException;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOQuadFunction;

/**
 * Holds a quad function and a follow-up function, both fixed at construction.
 */
public final class ComposedQuadFunction implements IOQuadFunction {
    public final IOQuadFunction first;
    public final IOFunction second;

    public ComposedQuadFunction(IOQuadFunction iOQuadFunction, IOFunction iOFunction) {
        this.first = iOQuadFunction;
        this.second = iOFunction;
    }

    @Override // org.apache.commons.io.function.IOQuadFunction
    public final IOQuadFunction andThen(IOFunction iOFunction) {
        // Further chaining nests: this whole composition becomes the first function of a new one.
        return ComposedQuadFunctions.andThen(this, iOFunction);
    }

    @Override // org.apache.commons.io.function.IOQuadFunction
    public final Object apply(Object obj, Object obj2, Object obj3, Object obj4) throws IOException {
        return ComposedQuadFunctions.applyComposed(this.first, this.second, obj, obj2, obj3, obj4);
    }
}
