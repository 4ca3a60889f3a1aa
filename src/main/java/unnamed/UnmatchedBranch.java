package unnamed;

import kotlin.NoWhenBranchMatchedException;

public final class UnmatchedBranch {
    /**
     * Reached when a when over an enum meets a value none of its branches covers.
     */
    public static void raise() {
        throw new NoWhenBranchMatchedException();
    }
}
