/*
 * Chains a plain Function in front of an IOFunction: apply runs second on the input and then first
 * on that result, the reverse order of ComposedFunctionChain. The other overrides only forward to
 * the IOFunction interface defaults.
 */
package unnamed;

import java.io.IOException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;

public final class ThenFunctionChain implements IOFunction {
    /**
     * Runs last, and its IOException escapes apply.
     */
    public final IOFunction first;
    /**
     * Runs first, and an unchecked exception from it stops the chain before first is called.
     */
    public final Function second;

    public ThenFunctionChain(IOFunction first, Function second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public IOConsumer andThen(Consumer consumer) {
        return IOFunction.super.andThen(consumer);
    }

    @Override
    public final Object apply(Object t) throws IOException {
        return this.first.apply(this.second.apply(t));
    }

    @Override
    public Function asFunction() {
        return IOFunction.super.asFunction();
    }

    @Override
    public IOFunction compose(Function function) {
        return IOFunction.super.compose(function);
    }

    @Override
    public IOConsumer andThen(IOConsumer consumer) {
        return IOFunction.super.andThen(consumer);
    }

    @Override
    public IOFunction compose(IOFunction function) {
        return IOFunction.super.compose(function);
    }

    @Override
    public IOFunction andThen(Function function) {
        return IOFunction.super.andThen(function);
    }

    @Override
    public IOSupplier compose(Supplier supplier) {
        return IOFunction.super.compose(supplier);
    }

    @Override
    public IOFunction andThen(IOFunction function) {
        return IOFunction.super.andThen(function);
    }

    @Override
    public IOSupplier compose(IOSupplier supplier) {
        return IOFunction.super.compose(supplier);
    }
}
