/*
 * Presenter contract with one call taking a nullable keyword string.
 */
package com.allalix.career.school;

import org.jetbrains.annotations.Nullable;

public interface CareerSchoolPresent {
    void loadSchoolList(@Nullable String keyword);
}
