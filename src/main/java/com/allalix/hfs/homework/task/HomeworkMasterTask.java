/*
 * Wraps one HomeworkService, built through ServiceCreator when the task is created, and returns
 * each backend call as a Flowable already passed through YxSchedulers.switchSchedulers. Most
 * methods hand the service's result on unchanged. getHomeworkAnswers reshapes the chapter result
 * into a plain answer list before the scheduler switch. Callers subscribe and keep the disposable.
 */
package com.allalix.hfs.homework.task;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.homeworkApi.HomeworkService;
import com.allalix.yxrequest.homeworkApi.entity.HomeworkAnswerItem;
import com.allalix.yxrequest.homeworkApi.entity.HomeworkBookDetail;
import com.allalix.yxrequest.homeworkApi.entity.HomeworkSubject;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionBookConfig;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionUserConfig;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The homework answers' requests, each delivered on the main thread (the presenters subscribe directly).
 */
public class HomeworkMasterTask {
    /**
     * Each task instance builds its own service, so every caller that creates a task gets a
     * separate one.
     */
    private final HomeworkService service = ServiceCreator.create(HomeworkService.class);

    public Flowable<YxHttpResult<List<HomeworkSubject>>> getSubjects(String grade) {
        return service.getSubjects(grade).compose(YxSchedulers.switchSchedulers());
    }

    public Flowable<YxHttpResult<HomeworkBookDetail>> getBookDetail(String subject, String grade) {
        return service.getBookDetail(subject, grade).compose(YxSchedulers.switchSchedulers());
    }

    /**
     * The answers of one section: the chapter's answer list, carrying the server's code and message.
     */
    public Flowable<YxHttpResult<List<HomeworkAnswerItem>>> getHomeworkAnswers(String sectionId) {
        // The fixed string "mobile" is always sent as the second argument of the chapter request.
        return service.getChapterList(sectionId, "mobile").map(result -> {
            YxHttpResult<List<HomeworkAnswerItem>> answers = new YxHttpResult<>();
            answers.setCode(result.getCode());
            answers.setMessage(result.getMessage());
            // Without data, the new result keeps the code and message but holds null data, so
            // callers must check the code rather than assume a list.
            if (result.getData() != null) {
                answers.setData(result.getData().getAnswers());
            }
            return answers;
        }).compose(YxSchedulers.switchSchedulers());
    }

    public Flowable<YxHttpResult<ExamQuestionBookConfig>> getBookConfig(String grade) {
        return service.getExamBookConfig(grade).compose(YxSchedulers.switchSchedulers());
    }

    /**
     * The reply is typed as Object, so callers should read only its code and message.
     */
    public Flowable<YxHttpResult<Object>> saveUserConfig(ExamQuestionUserConfig config) {
        return service.saveUserBook(config).compose(YxSchedulers.switchSchedulers());
    }
}
