/*
 * Presenter contract with two calls, each taking a nullable string id.
 */
package com.allalix.career.school;

import org.jetbrains.annotations.Nullable;

public interface CareerCpPresent {
    void loadCpResults(@Nullable String id);

    void saveCp(@Nullable String cpId);
}
