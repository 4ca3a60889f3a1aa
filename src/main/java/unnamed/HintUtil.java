package unnamed;

/** A hint to the developer or user, shown as a toast. */
public final class HintUtil {

    private HintUtil() {
    }

    public static void show(String message) {
        ToastHelper.show(message);
    }
}
