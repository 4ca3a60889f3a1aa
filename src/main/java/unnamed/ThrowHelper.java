/*
 * Throws a NullPointerException with the given message when an argument check fails.
 */
package unnamed;

/** Failures of argument checks. */
public final class ThrowHelper {

    private ThrowHelper() {
    }

    public static void fail(String message) {
        throw new NullPointerException(message);
    }
}
