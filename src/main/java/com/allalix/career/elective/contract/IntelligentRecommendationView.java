/*
 * View contract that receives the whole HTTP result of a recommendation load, so implementations
 * must check for missing data themselves.
 */
package com.allalix.career.elective.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.career.elective.entity.RecommendResult;

import org.jetbrains.annotations.NotNull;

public interface IntelligentRecommendationView
        extends BaseView {
    void showRecommendations(
            @NotNull YxHttpResult<RecommendResult> result);
}
