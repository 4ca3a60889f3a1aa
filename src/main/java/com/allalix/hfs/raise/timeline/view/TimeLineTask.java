/*
 * Wraps the four knowledge-base calls the timeline screen needs and returns each Flowable as the
 * service gives it, so callers add schedulers and subscriptions. Subject ids pass through
 * unchanged. Saving a textbook packs the subject and book id into one SetTimeLineBookReq body, and
 * its result type is the timeline itself.
 */
package com.allalix.hfs.raise.timeline.view;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.knowledgeBase.KnowledgeBaseService;
import com.allalix.yxrequest.knowledgeBase.entity.KnowledgeTimeLine;
import com.allalix.yxrequest.knowledgeBase.entity.SubjectBean;
import com.allalix.yxrequest.knowledgeBase.entity.SubjectBook;
import com.allalix.yxrequest.knowledgeBase.request.SetTimeLineBookReq;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The knowledge timeline's requests: its subjects, a subject's timeline, the textbooks to choose
 * from and saving the chosen textbook.
 */
public class TimeLineTask {
    /**
     * Each TimeLineTask makes its own service through ServiceCreator.
     */
    private final KnowledgeBaseService service = ServiceCreator.create(KnowledgeBaseService.class);

    public Flowable<YxHttpResult<List<SubjectBean>>> getSubjectList() {
        return service.getTimelineSubjects();
    }

    public Flowable<YxHttpResult<KnowledgeTimeLine>> getTimeline(int subject) {
        return service.getTimeline(subject);
    }

    public Flowable<YxHttpResult<List<SubjectBook>>> getTimelineBooks(int subject) {
        return service.getTimelineBooks(subject);
    }

    public Flowable<YxHttpResult<KnowledgeTimeLine>> updateTimelineBook(int subject, long bookId) {
        // The subject and book id travel together in one request body, not as separate parameters.
        return service.updateTimelineBook(new SetTimeLineBookReq(subject, bookId));
    }
}
