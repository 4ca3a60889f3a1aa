/*
 * Wraps the student, config, exam and user-center request services behind one object, and each
 * method returns a service Flowable with threading already set. Five methods compose
 * YxSchedulers.applySchedulers and pass the result straight through. refreshStudentInfo and
 * loadSchoolConfig instead subscribe on the io scheduler and use a map step to store successful
 * data in preferences before passing on the same result. That write sits inside map, so it happens
 * only when a caller subscribes, and once for each emitted result.
 */
package com.allalix.exam.history.task;

import com.allalix.exam.ExamPref;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.utils.CommonUtils;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.config.ConfigService;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.enums.DeviceType;
import com.allalix.yxrequest.students.StudentService;
import com.allalix.yxrequest.students.entity.ExamStudent;
import com.allalix.yxrequest.students.entity.GradeLastExam;
import com.allalix.yxrequest.students.entity.req.ClaimExamReq;
import com.allalix.yxrequest.userCenter.UserCenterService;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;
import com.allalix.yxrequest.v3.exam.ExamService;
import com.allalix.yxrequest.v3.exam.entity.HistoryExam;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 *  获取曾经参加过的考试、获取历史成绩、申请历史成绩、
 */
public class HistoryExamTask {

    public StudentService studentService;
    public ConfigService configService;
    public ExamService examService;
    public UserCenterService userCenterService;

    /**
     * Each service is created once here and reused by every call on this instance, so the four
     * fields are set as soon as construction ends.
     */
    public HistoryExamTask() {
        studentService = ServiceCreator.create(StudentService.class);
        configService = ServiceCreator.create(ConfigService.class);
        examService = ServiceCreator.create(ExamService.class);
        userCenterService = ServiceCreator.create(UserCenterService.class);
    }

    /**
     * 获取考试列表
     */
    public Flowable<YxHttpResult<HistoryExam>> getHistoryExams(int startNo, int size) {
        return examService.getHistoryExams(startNo, size)
                .compose(YxSchedulers.applySchedulers());
    }

    /**
     * 开启通知提示的间隔天数
     */
    public Flowable<YxHttpResult<Integer>> getNewExamCount() {
        // The Integer comes from the config service's notification interval call and is passed
        // through unchanged.
        return configService.getNotificationInterval()
                .compose(YxSchedulers.applySchedulers());
    }

    /**
     * 刷新学生信息（会员状态）
     */
    public Flowable<YxHttpResult<UserSnapshot>> refreshStudentInfo() {
        // The tablet or phone check runs against the running app instance. The chosen enum's
        // numeric value is sent as a string, so a pad sends String.valueOf(ANDROIDPAD.getValue()).
        int deviceType = CommonUtils.isPad(HfsApp.getInstance()) ? DeviceType.ANDROIDPAD.getValue() : DeviceType.ANDROIDPHONE.getValue();
        // No applySchedulers is composed here; only subscribeOn(io) is set. The map step and the
        // subscriber therefore run on whatever thread the upstream emits on, unless the caller
        // adds observeOn.
        return userCenterService.getUserSnapshot(String.valueOf(deviceType))
                .subscribeOn(Schedulers.io())
                .map((YxHttpResult<UserSnapshot> result) -> {
                    // The snapshot is cached only when the request succeeded and carries data. A
                    // failed or empty result still goes back to the caller, and the previously
                    // cached snapshot is left as it was.
                    if (result.isSuccess() && result.getData() != null) {
                        HfsCommonPref.saveUserSnapshot(result.getData());
                    }
                    return result;
                });
    }

    /**
     * 申请历史成绩
     */
    public Flowable<YxHttpResult> claimExam(ClaimExamReq req){
        return studentService.migrateExam(req)
                .compose(YxSchedulers.applySchedulers());
    }

    /**
     * 获取考试学生
     */
    public Flowable<YxHttpResult<List<ExamStudent>>> getExamStudents(long examId){
        return studentService.listExamStudents(examId)
                .compose(YxSchedulers.applySchedulers());
    }

    /**
     * 获取历史成绩列表
     */
    public Flowable<YxHttpResult<List<GradeLastExam>>> getLastExams(){
        return studentService.listGradeLastExams()
                .compose(YxSchedulers.applySchedulers());
    }

    /**
     * 加载学校配置信息
     */
    public Flowable<YxHttpResult<SchoolConfig>> loadSchoolConfig() {
        return configService.getSchoolConfig()
                .subscribeOn(Schedulers.io())
                .map((YxHttpResult<SchoolConfig> httpResult) -> {
                    // A success with null data leaves the stored school config unchanged, and the
                    // httpResult is returned either way.
                    if (httpResult.isSuccess()) {
                        SchoolConfig config = httpResult.getData();
                        if (config != null) {
                            ExamPref.setSchoolConfig(config);
                        }
                    }
                    return httpResult;
                });
    }

}
