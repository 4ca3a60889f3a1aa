package unnamed;

/** Throws the exception a misused view binding (such as a repeated unbind) calls for. */
public final class ExceptionThrower {

    private ExceptionThrower() {
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }
}
