/*
 * Presenter contract that loads recommendations for an integer type chosen by the caller.
 */
package com.allalix.career.elective.contract;

public interface IntelligentRecommendationPresent {
    void loadRecommendations(int type);
}
