/*
 * Turns the caller's StringBuilder into a message tagged with two sizes and throws it as
 * IllegalStateException.
 */
package unnamed;

public final class IndexedIllegalStateThrower {
    /**
     * 在 region 后追加 [axb] cause 并抛出
     */
    public static void throwIllegalStateIndexed(StringBuilder region, int a, int b, Object cause) {
        // With a=3, b=4 and cause "x", the text "[3x4] x" is appended, and the caller's builder
        // stays changed.
        region.append("[");
        region.append(a);
        region.append("x");
        region.append(b);
        region.append("] ");
        region.append(cause);
        throw new IllegalStateException(region.toString());
    }
}
