/*
 * An IOPredicate that accepts only null, with and, or and negate left to the interface defaults.
 * Calling negate gives a test that passes only non-null values.
 */
package unnamed;

import java.util.Objects;
import java.util.function.Predicate;

import org.apache.commons.io.function.IOPredicate;

public final class NullCheckPredicate implements IOPredicate {
    public NullCheckPredicate() {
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
     * Objects.isNull is a plain null comparison, so test declares no IOException.
     */
    @Override
    public final boolean test(final Object o) {
        return Objects.isNull(o);
    }
}
