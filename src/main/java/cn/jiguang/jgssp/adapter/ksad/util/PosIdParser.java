package cn.jiguang.jgssp.adapter.ksad.util;

/**
 * Kuaishou position ids are numbers; the loaders load nothing for an id that is not one.
 */
public class PosIdParser {

    /**
     * The id as a number, or 0 when it is empty or not a number.
     */
    public static long parse(String posId) {
        if (posId == null) {
            return 0;
        }
        try {
            return Long.parseLong(posId.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
