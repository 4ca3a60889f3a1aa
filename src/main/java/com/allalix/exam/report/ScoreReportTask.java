/*
 * Wraps the score report's remote calls as Flowables that do their work on the IO scheduler and
 * deliver results on the main thread. ServiceCreator builds four service proxies as field
 * initialisers whenever an instance is constructed. Each method then forwards its arguments to one
 * proxy call and applies the same ioToMain transformer, so callers only subscribe and dispose. No
 * method reads or writes shared state besides those proxies, and the class itself imposes no order
 * between calls.
 */
package com.allalix.exam.report;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.raise.PracticesService;
import com.allalix.yxrequest.raise.entity.ExamJoinNum;
import com.allalix.yxrequest.teachers.TeachersService;
import com.allalix.yxrequest.teachers.entity.TeacherInfo;
import com.allalix.yxrequest.v3.enums.NotMemberAnalysisSelection;
import com.allalix.yxrequest.v3.exam.ExamService;
import com.allalix.yxrequest.v3.exam.entity.ExamOverView;
import com.allalix.yxrequest.v3.exam.entity.ExamPublishStatus;
import com.allalix.yxrequest.v3.exam.entity.GuideM1;
import com.allalix.yxrequest.v3.exam.entity.GuideM2D1;
import com.allalix.yxrequest.v3.exam.entity.GuideM2D2;
import com.allalix.yxrequest.v3.exam.entity.GuideM3D1;
import com.allalix.yxrequest.v3.exam.entity.GuideM3D2;
import com.allalix.yxrequest.v3.exam.entity.GuideM3D3;
import com.allalix.yxrequest.v3.exam.entity.GuideM3D4;
import com.allalix.yxrequest.v3.exam.entity.M3Choice;
import com.allalix.yxrequest.ylt.YltService;
import com.allalix.yxrequest.ylt.entity.YltPhoneStatus;

import java.util.List;

import io.reactivex.Flowable;

public class ScoreReportTask {

    /**
     * Field initialisers run once per field each time a ScoreReportTask is constructed, so a
     * caller that creates a new task per request also calls ServiceCreator.create again for every
     * proxy.
     */
    public TeachersService teachersService = ServiceCreator.create(TeachersService.class);
    public PracticesService practicesService = ServiceCreator.create(PracticesService.class);

    /**
     * Returns the raw result without checking its code. TeacherCenterActivity adds the result
     * checker and the isSuccess filter itself.
     */
    public Flowable<YxHttpResult<TeacherInfo>> fetchTeacherInfo(String teacherId) {
        return teachersService.getTeacherInfo(teacherId)
                .compose(YxSchedulers.ioToMain());
    }

    public Flowable<YxHttpResult<ExamJoinNum>> fetchExamJoinNum(String examId) {
        return practicesService.getJoinNum(examId).compose(YxSchedulers.ioToMain());
    }

    /**
     * Declared below the first two methods but still initialised with the other fields during
     * construction, so it is set before any method can run.
     */
    public ExamService examService = ServiceCreator.create(ExamService.class);
    public YltService yltService = ServiceCreator.create(YltService.class);

    /**
     * Always passes true as the service's first argument. KnowledgePresenter instead passes its
     * settable ylt flag in that position for the paper-knowledge call.
     */
    public Flowable<YxHttpResult<ExamOverView>> getExamOverview(String examId) {
        return examService.getExamOverview(true, examId).compose(YxSchedulers.ioToMain());
    }

    /**
     * The untyped result carries no data payload, so a caller can only act on its code or success
     * state.
     */
    public Flowable<YxHttpResult> submitStatus(String examId) {
        return examService.signExam(examId).compose(YxSchedulers.ioToMain());
    }

    /**
     * Like getExamOverview, this passes a fixed true as the first service argument, while the
     * other guide calls take only the exam id.
     */
    public Flowable<YxHttpResult<GuideM1>> getGuideM1(String examId) {
        return examService.getMembersGuide(true, examId).compose(YxSchedulers.ioToMain());
    }

    /**
     * The two M2 calls hit different endpoints but are otherwise identical. M2View has one
     * callback for each result type, and M2Presenter chooses between them by a GradeRankClass.
     */
    public Flowable<YxHttpResult<GuideM2D1>> getGuideM2D1(String examId) {
        return examService.getGoodStudentGuide(examId).compose(YxSchedulers.ioToMain());
    }

    public Flowable<YxHttpResult<GuideM2D2>> getGuideM2D2(String examId) {
        return examService.getNormalStudentGuide(examId).compose(YxSchedulers.ioToMain());
    }

    /**
     * The four M3 guide calls each return their own entity type, which matches one M3View callback
     * per type.
     */
    public Flowable<YxHttpResult<GuideM3D1>> getGuideM3D1(String examId) {
        return examService.getGoodLevelPurchaseGuide(examId).compose(YxSchedulers.ioToMain());
    }

    public Flowable<YxHttpResult<GuideM3D2>> getGuideM3D2(String examId) {
        return examService.getBadLevelPurchaseGuide(examId).compose(YxSchedulers.ioToMain());
    }

    public Flowable<YxHttpResult<GuideM3D3>> getGuideM3D3(String examId) {
        return examService.getBestSubjectPurchaseGuide(examId).compose(YxSchedulers.ioToMain());
    }

    public Flowable<YxHttpResult<GuideM3D4>> getGuideM3D4(String examId) {
        return examService.getWorstSubjectPurchaseGuide(examId).compose(YxSchedulers.ioToMain());
    }

    /**
     * Returns the same M3Choice entity type that checkSelection builds to send a pick, so a choice
     * is read back in the shape it is written.
     */
    public Flowable<YxHttpResult<M3Choice>> getM3Choice(String examId) {
        return examService.getAnalysisSelection(examId).compose(YxSchedulers.ioToMain());
    }

    /**
     * Sends the pick; the server answers code 0 when the selection may be opened.
     */
    public Flowable<YxHttpResult> checkSelection(String examId, NotMemberAnalysisSelection selection) {
        // Wraps the enum in a new M3Choice before sending, so the service receives the entity
        // rather than the bare enum value.
        return examService.submitAnalysisSelection(examId, new M3Choice(selection)).compose(YxSchedulers.ioToMain());
    }

    public Flowable<YxHttpResult<ExamPublishStatus>> getExamPublishStatus(String examId) {
        return examService.getExamPublishStatus(examId).compose(YxSchedulers.ioToMain());
    }

    /**
     * Takes no argument and returns a list, so the service decides which phone entries to include.
     */
    public Flowable<YxHttpResult<List<YltPhoneStatus>>> getYltPhoneStatus() {
        return yltService.getPhoneStatus().compose(YxSchedulers.ioToMain());
    }

    public Flowable<YxHttpResult> sendYltVerifyCode(String phone) {
        return yltService.sendVerifyCode(phone).compose(YxSchedulers.ioToMain());
    }

    /**
     * Sends the phone together with its code in one call. The result is untyped, so success has to
     * be read from the result's code.
     */
    public Flowable<YxHttpResult> verifyYltPhone(String phone, String code) {
        return yltService.verifyPhone(phone, code).compose(YxSchedulers.ioToMain());
    }
}
