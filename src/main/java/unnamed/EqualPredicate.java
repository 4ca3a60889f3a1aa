/*
 * Tests objects for equality with a value fixed at construction. It works as an IOPredicate whose
 * and, or and negate come from the interface defaults.
 */
package unnamed;

import java.io.IOException;
import java.util.Objects;
import java.util.function.Predicate;

import org.apache.commons.io.function.IOPredicate;

public final class EqualPredicate implements IOPredicate {
    public final Object value;

    public EqualPredicate(final Object value) {
        this.value = value;
    }

    @Override
    public IOPredicate and(final IOPredicate ioPredicate) {
        return IOPredicate.super.and(ioPredicate);
    }

    @Override
    public Predicate asPredicate() {
        return IOPredicate.super.asPredicate();
    }

    @Override
    public IOPredicate negate() {
        return IOPredicate.super.negate();
    }

    @Override
    public IOPredicate or(final IOPredicate ioPredicate) {
        return IOPredicate.super.or(ioPredicate);
    }

    /**
     * Objects.equals makes the check null-safe. With a null value only null passes; otherwise
     * value.equals decides. No IOException is ever thrown.
     */
    @Override
    public final boolean test(final Object o) throws IOException {
        return Objects.equals(this.value, o);
    }
}
