/*
 * Holds a four-argument IO function and a one-argument follow-up, and applies them in sequence
 * through ComposedQuadFunctions. Chaining another andThen wraps this object in a new one instead
 * of changing it.
 */
package unnamed;

import java.io.IOException;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOQuadFunction;

public final class ComposedQuadFunction implements IOQuadFunction {
    public final IOQuadFunction first;
    public final IOFunction second;

    public ComposedQuadFunction(IOQuadFunction first, IOFunction second) {
        this.first = first;
        this.second = second;
    }

    @Override // org.apache.commons.io.function.IOQuadFunction
    public final IOQuadFunction andThen(IOFunction after) {
        return ComposedQuadFunctions.andThen(this, after);
    }

    /**
     * If first returns x for (t, u, v, w), the result is second.apply(x); an IOException from
     * either function propagates to the caller.
     */
    @Override // org.apache.commons.io.function.IOQuadFunction
    public final Object apply(Object t, Object u, Object v, Object w) throws IOException {
        return ComposedQuadFunctions.applyComposed(this.first, this.second, t, u, v, w);
    }
}
