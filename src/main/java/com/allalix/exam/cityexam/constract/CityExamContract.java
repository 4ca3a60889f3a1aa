/*
 * Groups the view and presenter interfaces for three screens: a list of city exams that can be
 * joined, the user's own exams, and a practice screen that loads a question and submits answers.
 * Each view extends BaseView, whose loading, disposable and toast methods the presenter calls.
 * CityExamPresenter implements all three presenter interfaces.
 */
package com.allalix.exam.cityexam.constract;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.v3.exam.entity.CityExamAnswer;
import com.allalix.yxrequest.v3.exam.entity.CityExamQuestion;
import com.allalix.yxrequest.v3.exam.entity.CityExams;
import com.allalix.yxrequest.v3.exam.entity.SelfCityExams;
import com.allalix.yxrequest.v3.exam.req.JoinCityExamReq;

import java.util.List;

public class CityExamContract {
    public interface CityExamView extends BaseView {
        void showExams(CityExams cityExams);

        void showExamsEmpty();

        /**
         * Receives the server's message and code after a join response, whether the join succeeded
         * or not.
         */
        void showJoinResult(String msg, int code);

        void onJoinSuccess(int examId);

        void onJoinFailure();
    }

    public interface SelfExamView extends BaseView {
        void showSelfExams(List<SelfCityExams> selfCityExams);

        void showSelfExamsEmpty();
    }

    public interface CityExamPracticeView extends BaseView {
        void showQuestion(CityExamQuestion exams);

        void showQuestionEmpty();

        void onSubmitSuccess(int code);
    }

    public interface CityExamPresent {
        void loadExams(int number);

        void joinExam(JoinCityExamReq joinCityExamReq, int examId);
    }

    public interface SelfCityExamPresent {
        void loadSelfExams();
    }

    public interface CityExamPracticePresent {

        void loadQuestion(long examId);

        void submitAnswer(CityExamAnswer answer);
    }
}
