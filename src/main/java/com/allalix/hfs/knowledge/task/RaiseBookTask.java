/*
 * Raise-book requests made through TikuService. getExamPaperQuestionList and getRaiseBooks forward
 * directly to the service. loadQuestionByImage reshapes a list response into a single-question
 * result, which RaiseBookExamPaperQuestionDetailPresenter consumes.
 */
package com.allalix.hfs.knowledge.task;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.tikuApi.TikuService;
import com.allalix.yxrequest.tikuApi.entity.RaiseBookExamPaperQuestionList;
import com.allalix.yxrequest.tikuApi.entity.RaiseBookExamPaperQuestionList.ExamPaperQuestion;
import com.allalix.yxrequest.tikuApi.request.ImageUrlReq;

import com.allalix.yxrequest.tikuApi.entity.RaiseBookOverView;

import io.reactivex.Flowable;

import java.util.List;

public class RaiseBookTask {
    public TikuService tikuService;

    public RaiseBookTask() {
        tikuService = ServiceCreator.create(TikuService.class);
    }

    public Flowable<YxHttpResult<ExamPaperQuestion>> loadQuestionByImage(String image) {
        // Only the code and at most the first question are carried over. For example, code 0 with
        // three questions yields code 0 and the first question. Code 0 with a null or empty list
        // yields code 0 and null data. A non-zero code yields that code and null data, whatever
        // the list held.
        return tikuService.listQuestionImages(new ImageUrlReq(image)).map(yxHttpResult -> {
            YxHttpResult<ExamPaperQuestion> yx = new YxHttpResult<>();
            yx.setCode(yxHttpResult.getCode());
            if (yx.getCode() == 0) {
                List<ExamPaperQuestion> questions = yxHttpResult.getData();
                if (questions != null && questions.size() > 0) {
                    yx.setData(questions.get(0));
                }
            }
            return yx;
        });
    }

    public Flowable<YxHttpResult<RaiseBookExamPaperQuestionList>> getExamPaperQuestionList(String paperId) {
        // The fixed "stem" argument is sent with every paper id.
        return tikuService.getExamPaperQuestions(paperId, "stem");
    }

    /**
     * A page of the raise books (limit books from offset).
     */
    public Flowable<YxHttpResult<RaiseBookOverView>> getRaiseBooks(int limit, int offset) {
        return tikuService.listRaiseBooks(limit, offset);
    }
}
