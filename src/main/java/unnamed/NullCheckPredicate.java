package unnamed;

import java.util.Objects;
import java.util.function.Predicate;

import org.apache.commons.io.function.IOPredicate;
import org.apache.commons.io.function.m;

/**
 * This predicate holds only for null input.
 */
public final class NullCheckPredicate implements IOPredicate {
    public NullCheckPredicate() {
    }

    @Override
    public IOPredicate and(final IOPredicate ioPredicate) {
        return m.a(this, ioPredicate);
    }

    @Override
    public Predicate asPredicate() {
        return m.b(this);
    }

    @Override
    public IOPredicate negate() {
        return m.c(this);
    }

    @Override
    public IOPredicate or(final IOPredicate ioPredicate) {
        return m.d(this, ioPredicate);
    }

    @Override
    public final boolean test(final Object o) {
        // The test never throws and never touches the object. Any non-null value gives false.
        return Objects.isNull(o);
    }
}
