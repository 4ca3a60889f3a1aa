/*
 * Appends tag and then cause to the given builder, which stays changed, and throws
 * IllegalStateException with the result.
 */
package unnamed;

public final class IllegalStateTwoThrower {
    public static void throwIllegalStateTwo(StringBuilder sb, Object tag, Object cause) {
        sb.append(tag);
        sb.append(cause);
        throw new IllegalStateException(sb.toString());
    }
}
