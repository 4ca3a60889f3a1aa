package unnamed;

import java.io.IOException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.k;

/**
 * Stores two functions fixed at construction. Neither is null-checked here, and the public final
 * fields expose both to any caller.
 */
public final class ThenFunctionChain implements IOFunction {
    public final IOFunction first;
    public final Function second;

    public ThenFunctionChain(IOFunction first, Function second) {
        this.first = first;
        this.second = second;
    }

    /**
     * The other overloads pass this whole instance to k, never first or second on their own.
     */
    @Override
    public IOConsumer andThen(Consumer consumer) {
        return k.a(this, consumer);
    }

    /**
     * apply is the only method that reads first and second directly. It hands both, plus the
     * input, to k.o.
     */
    @Override
    public final Object apply(Object t) throws IOException {
        return k.o(this.first, this.second, t);
    }

    @Override
    public Function asFunction() {
        return k.e(this);
    }

    @Override
    public IOFunction compose(Function function) {
        return k.f(this, function);
    }

    @Override
    public IOConsumer andThen(IOConsumer consumer) {
        return k.b(this, consumer);
    }

    @Override
    public IOFunction compose(IOFunction function) {
        return k.g(this, function);
    }

    @Override
    public IOFunction andThen(Function function) {
        return k.c(this, function);
    }

    @Override
    public IOSupplier compose(Supplier supplier) {
        return k.h(this, supplier);
    }

    @Override
    public IOFunction andThen(IOFunction function) {
        return k.d(this, function);
    }

    @Override
    public IOSupplier compose(IOSupplier supplier) {
        return k.i(this, supplier);
    }
}
