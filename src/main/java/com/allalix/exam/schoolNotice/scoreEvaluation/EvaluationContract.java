/*
 * Pairs a presenter that loads, submits and confirms score-evaluation notices with a view that
 * receives each outcome as a callback; progress, context and disposables come from BaseView.
 */
package com.allalix.exam.schoolNotice.scoreEvaluation;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.messages.entity.SchoolMessageDetail;
import com.allalix.yxrequest.messages.entity.ScoreEvaluationDetail;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;

import java.util.List;

public interface EvaluationContract {

    /**
     * The shown implementation uses the first argument of submitEvaluation and
     * loadEvaluationDetail as a message id, and the second of loadEvaluationDetail as the exam id.
     */
    interface Presenter{
        void submitEvaluation(String examId);

        void loadEvaluationDetail(String examId, String reportId);

        void confirmReceipt(SchoolMessageDetail messageDetail);
    }

    /**
     * During one load the presenter may call several of these in turn, such as message detail,
     * then score detail, then weak points.
     */
    interface View extends BaseView{

        void showSubmitButton();

        void showEvaluationError();

        void showEvaluationLoading();

        void showEvaluationEmpty();

        void showWeakKnowledgePoints(List<WeakKnowledgePointInfo> knowledgePointInfoList);

        void showScoreEvaluationDetail(ScoreEvaluationDetail evaluationDetail);

        void showEmptyState();

        void showDataNotFound();

        void onEvaluationSubmitted();

        void showMessageDetail(SchoolMessageDetail schoolMessageDetail);

        void showEvaluationSubmitted();

        void showReceiptConfirmed();

        void hideEvaluationContent();

    }

}
