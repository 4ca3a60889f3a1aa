/*
 * Presenter contract with a single call that looks up a caniuse result for a paper id.
 */
package com.allalix.career.school;

import org.jetbrains.annotations.NotNull;

public interface SmallToolsPresent {

	void queryCaniuse(@NotNull String paperId);
}
