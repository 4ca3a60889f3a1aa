/*
 * Declares the three loads that CwbQueryPresenter implements for the query screen.
 */
package com.allalix.career.cwb;

import org.jetbrains.annotations.NotNull;

public interface QueryCwbPresent {
	
	void loadUseCounts();
	
	void loadLevelOptions();
	
	void loadQueryOptions(@NotNull String train);
}
