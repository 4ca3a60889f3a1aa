/*
 * Declares the two university lookups a presenter offers. One is driven by a score request and one
 * by a rank request, and each takes a single request object.
 */
package com.allalix.career.voluntaryfill.contract;

import com.allalix.yxrequest.career.voluntaryfilling.request.QueryUniversityByRankReq;
import com.allalix.yxrequest.career.voluntaryfilling.request.QueryUniversityByScoreReq;

import org.jetbrains.annotations.NotNull;

public interface QueryUniversityResultPresent {

    /**
     * 按照省控线查询
     */
    void queryByScore(@NotNull QueryUniversityByScoreReq queryUniversityByScoreReq);

    /**
     * 按照位次查询
     */
    void queryByRank(@NotNull QueryUniversityByRankReq queryUniversityByRankReq);

}
