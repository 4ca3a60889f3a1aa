/*
 * Contract for loading batch information and batch options, each keyed by a mark string.
 */
package com.allalix.career.batchline;

import org.jetbrains.annotations.NotNull;

public interface BatchPresent {

    void loadBatchInfo(@NotNull String mark, @NotNull String provinceId, @NotNull String category);

    void loadBatchOptions(@NotNull String mark);
}
