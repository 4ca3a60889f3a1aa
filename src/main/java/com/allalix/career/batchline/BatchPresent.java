package com.allalix.career.batchline;

import org.jetbrains.annotations.NotNull;

/**
 * The batch-line screen calls these to load data. All arguments must be non-null.
 */
public interface BatchPresent {

    void loadBatchInfo(@NotNull String province, @NotNull String year, @NotNull String subject);

    void loadBatchOptions(@NotNull String province);
}
