/*
 * Presenter contract for a subject keyword search that takes three integer arguments after the
 * keyword.
 */
package com.allalix.career.elective.contract;

import org.jetbrains.annotations.NotNull;

public interface SubjectSearchQueryPresent {
    void search(@NotNull String keyword,
                int subject_type,
                int page,
                int pageSize);
}
