/*
 * Presenter contract with one call taking a non-null keyword, code and page.
 */
package com.allalix.career.elective.contract;

import org.jetbrains.annotations.NotNull;

public interface ElectiveQueryResultPresent {
    void queryUniversities(@NotNull String keyword, @NotNull String code, int page);
}
