package com.allalix.hfs.check;

import org.jetbrains.annotations.NotNull;

/**
 * One step of a check chain. A step lets the chain go on by calling reply.proceed(); one that never calls it stops
 * the chain there.
 */
public interface CheckItem {
    void check(@NotNull CheckReply reply);

    /**
     * Drops whatever the step is still waiting for (a request, a shown dialog).
     */
    void cancel();
}
