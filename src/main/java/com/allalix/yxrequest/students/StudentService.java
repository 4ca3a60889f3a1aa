/*
 * Retrofit interface for student data: the students of an exam, moving an exam with a ClaimExamReq
 * body, invitation details, classmates, the last exam overview and each grade's last exams. Each
 * call returns a Flowable of YxHttpResult, and no request is sent until that Flowable is
 * subscribed.
 */
package com.allalix.yxrequest.students;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.students.entity.ClassMateBindInfo;
import com.allalix.yxrequest.students.entity.ExamStudent;
import com.allalix.yxrequest.students.entity.GradeLastExam;
import com.allalix.yxrequest.students.entity.InvitationSecretInfo;
import com.allalix.yxrequest.students.entity.RecentlyExamOverview;
import com.allalix.yxrequest.students.entity.req.ClaimExamReq;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

@BaseUrl(baseUrl = "https://api.example")
public interface StudentService {
    String studentsPath = "/v2/students";
    String classmatesPath = "/v2/students/classmates";
    String secretInvitationInfoPath = "/v2/students/secret-invitation-info";
    String lastExamOverviewPath = "/v2/students/last-exam-overview";
    String gradeLastExamsPath = "/v2/students/grade-last-exams";
    String examStudentPath = "/v2/students/exam-student";
    String migrateExamPath = "/v2/students/migrate-exam";

    /**
     * examId is a primitive long, so it is always sent and cannot be left out.
     */
    @GET(examStudentPath)
    Flowable<YxHttpResult<List<ExamStudent>>> listExamStudents(@Query("examId") long examId);

    /**
     * The raw YxHttpResult leaves the response data untyped, so callers get no typed payload from
     * this call.
     */
    @POST(migrateExamPath)
    Flowable<YxHttpResult> migrateExam(@Body ClaimExamReq claimExamReq);

    /**
     * A null studentId is dropped from the query by Retrofit, while targetUserType is an int and
     * is always sent.
     */
    @GET(secretInvitationInfoPath)
    Flowable<YxHttpResult<InvitationSecretInfo>> getSecretInvitationInfo(@Query("studentId") String studentId,
                                                                         @Query("targetUserType") int targetUserType);

    /**
     * This call, getLastExamOverview and listGradeLastExams take no arguments and send plain GETs
     * with no query string.
     */
    @GET(classmatesPath)
    Flowable<YxHttpResult<List<ClassMateBindInfo>>> listClassmates();

    @GET(lastExamOverviewPath)
    Flowable<YxHttpResult<RecentlyExamOverview>> getLastExamOverview();

    @GET(gradeLastExamsPath)
    Flowable<YxHttpResult<List<GradeLastExam>>> listGradeLastExams();
}
