/*
 * Pairs the view and presenter interfaces for sitting an online paper: the presenter fetches paper
 * time, questions and server time and submits status and answers, and the view receives each
 * outcome through a success or failure callback. The isRandom flag passed to loadQuestions comes
 * back unchanged in showQuestions and onQuestionsLoadFailed.
 */
package com.allalix.exam.line.constract;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.online.entity.AnswerEntity;
import com.allalix.yxrequest.online.entity.PaperTime;
import com.allalix.yxrequest.online.entity.QuestionsAndOriginal;

public class OnlineExamContract {

    public interface HomeWorkTestView extends BaseView {


        /**
         * Receives the paper's timing data; onPaperTimeFailed covers both a non-zero result code
         * and a request error.
         */
        void showPaperTime(PaperTime paperTime);

        void onPaperTimeFailed();

        /**
         * 提交答案成功
         */
        void onAnswerSubmitted();

        /**
         * 提交答案失败
         */
        void onSubmitFailed();

        /**
         * 获取版本号成功
         *
         * @param version 版本号
         */
        void onVersionUpdated(long version);


        /**
         * 显示试题和答案
         *
         * @param questionsAndOriginal 综合信息
         */
        void showQuestions(QuestionsAndOriginal questionsAndOriginal, boolean isRandom);

        void onQuestionsLoadFailed(boolean isRandom);

        void onLoadEnd();

        /**
         * Key under which cached questions are looked up when a non-random paper is loaded.
         */
        String getPaperCacheKey();
        /**
         * Delivers the server timestamp fetched by checkServerTime.
         */
        void onServerTimeSynced(long timeStamp);
    }

    public interface HomeWorkTestPresent {


        void loadPaperTime(String yuejuanId, String paperId, String homeworkVersion);


        /**
         * 请求服务器时间
         */
        void checkServerTime();

        /**
         * 提交答案
         *
         * @param entity          上传实体
         * @param yuejuanId       阅卷id
         * @param paperId         试卷id
         * @param homeworkVersion 作业版本号
         */
        void submitAnswer(AnswerEntity entity, String yuejuanId, String paperId, String homeworkVersion);


        /**
         * 加载作业信息
         *
         * @param yuejuanId       阅卷id
         * @param paperId         试卷id
         * @param homeworkVersion 作业版本号
         */
        void loadQuestions(String yuejuanId, String paperId, boolean isRandom, String homeworkVersion);


        /**
         * 提交开始做题状态
         */
        void submitStatus(String yuejuanId, String paperId, String homeworkVersion);


    }
}
