package com.allalix.hfs.raise.practice.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.raise.entity.knowledge.KnowledgeStatus;
import com.allalix.yxrequest.raise.entity.pk.JoinPk;
import com.allalix.yxrequest.raise.entity.pk.PkBrief;
import com.allalix.yxrequest.raise.entity.question.Specific;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeInfo;

/**
 * The knowledge point's detail page: each answer of the backend reaches the view whole, as it came.
 */
public interface KnowledgeDetailContract {

    interface KnowledgeDetailView extends BaseView {

        void onKnowledgeInfo(YxHttpResult<KnowledgeInfo> result);

        void onKnowledgeStatus(YxHttpResult<KnowledgeStatus> result);

        /** The unfinished practice fetched again. */
        void onPracticeGenerated(YxHttpResult<Specific> result);

        /** A new practice on the point. */
        void onPracticeStarted(YxHttpResult<Specific> result);

        void onPkBrief(YxHttpResult<PkBrief> result);

        void onJoinPk(YxHttpResult<JoinPk> result);
    }
}
