/*
 * Bridges the practice and knowledge web services to local storage through RxJava Flowables. Each
 * getLocal method reads one store and emits a single list, using an empty list when the store
 * returns null or nothing. Most fetch methods call the server and, inside a map step, write the
 * payload into those same stores when the result reports success, then pass the server result on.
 * Records in the shared record store are told apart by a practise type set before saving: 0, 1, 2
 * or 3, depending on the method. The submit methods gather responses from image uploads or local
 * stores and send them to the server; on success some of them update stored answers or the guide
 * state.
 */
package com.allalix.hfs.raise.task;

import android.content.Context;
import android.text.TextUtils;

import com.allalix.hfs.raise.RaisePref;
import com.allalix.hfs.room.student.impl.ErrorExerciseCountDbImpl;
import com.allalix.hfs.room.student.impl.ExerciseResultCountDbImpl;
import com.allalix.hfs.room.student.impl.IntelligentExerciseCountDbImpl;
import com.allalix.hfs.room.student.impl.IntelligentPracticeSubjectOverViewDbImpl;
import com.allalix.hfs.room.student.impl.PracticeAnswersImpl;
import com.allalix.hfs.room.student.impl.PracticeQuestionsImpl;
import com.allalix.hfs.room.student.impl.PracticeStatusImpl;
import com.allalix.hfs.room.student.impl.PractiseRecordDbIml;
import com.allalix.hfs.room.student.impl.WeakKnowledgePointImpl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.ByteUtil;
import com.allalix.utils.DateUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.raise.KnowledgesService;
import com.allalix.yxrequest.raise.PracticesService;
import com.allalix.yxrequest.raise.entity.ErrorExerciseCountItem;
import com.allalix.yxrequest.raise.entity.ExerciseResultItem;
import com.allalix.yxrequest.raise.entity.IntelligentExerciseCountItem;
import com.allalix.yxrequest.raise.entity.IntelligentSubjectOverView;
import com.allalix.yxrequest.raise.entity.KnowledgePointSizeDetail;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.SubjectPractice;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;
import com.allalix.yxrequest.raise.entity.knowledge.KnowledgeStatus;
import com.allalix.yxrequest.raise.entity.pk.Analyses;
import com.allalix.yxrequest.raise.entity.pk.JoinPk;
import com.allalix.yxrequest.raise.entity.pk.PkBrief;
import com.allalix.yxrequest.raise.entity.pk.ResponsePk;
import com.allalix.yxrequest.raise.entity.pk.Submit;
import com.allalix.yxrequest.raise.entity.question.AnalysisEntity;
import com.allalix.yxrequest.raise.entity.question.QuestionEntity;
import com.allalix.yxrequest.raise.entity.question.Response;
import com.allalix.yxrequest.raise.entity.question.Specific;
import com.allalix.yxrequest.raise.request.GuideReq;
import com.allalix.yxrequest.raise.request.StartKnowledgeReq;
import com.allalix.yxrequest.raise.request.StartSpecificsReq;
import com.allalix.yxrequest.raise.request.SubmitPkReq;
import com.allalix.yxrequest.raise.request.SubmitReq;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;

public class RaiseTask {
    /**
     * One service instance per RaiseTask, built when the task is constructed. The field is public
     * and non-final, and practicesServiceOf reads it at call time, so submitGuideAnswers uses
     * whatever instance the field holds when its stream is subscribed.
     */
    public PracticesService practicesService = ServiceCreator.create(PracticesService.class);
    /**
     * Used only by the album and knowledge methods: analyses, detail, status, start and image
     * submit by album id. All other network calls go through practicesService.
     */
    public KnowledgesService knowledgesService = ServiceCreator.create(KnowledgesService.class);

    /**
     * Period selectors compared against dateType in the three count fetches; they decide which
     * pair of fixed labels indexes 0 and 1 receive. Any other dateType still gets its type fields
     * set and is cached, but no time label is assigned.
     */
    public static final int DATE_TYPE_MONTH = 1;
    public static final int DATE_TYPE_WEEK = 2;

    /**
     * Static accessor that lets the anonymous FlowableOnSubscribe in submitGuideAnswers reach the
     * service through RaiseTask.this; it returns the field value at the moment of the call.
     */
    public static PracticesService practicesServiceOf(RaiseTask task) {
        return task.practicesService;
    }

    /**
     * Emits the cached error-count rows for one (dateType, targetType) pair once, then completes.
     * No subscribeOn is applied, so the database query runs on whichever thread subscribes and the
     * caller chooses the scheduler.
     */
    public Flowable<List<ErrorExerciseCountItem>> getLocalErrorExerciseCounts(int dateType, int targetType) {
        return Flowable.create(emitter -> {
            List<ErrorExerciseCountItem> errorExerciseCountItems = ErrorExerciseCountDbImpl.INSTANCE.queryRange(dateType, targetType);
            // RxJava rejects null in onNext, so both a null and an empty query result become a
            // fresh empty list, and subscribers can always iterate the emitted value.
            if (ListUtils.isEmpty(errorExerciseCountItems)) {
                errorExerciseCountItems = new ArrayList<>();
            }
            emitter.onNext(errorExerciseCountItems);
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Fetches error counts and refreshes the cache for the same (dateType, targetType) pair that
     * getLocalErrorExerciseCounts reads. The server result object is returned as is, except that
     * its data list is labelled and reversed in place before being cached.
     */
    public Flowable<YxHttpResult<List<ErrorExerciseCountItem>>> fetchErrorExerciseCounts(int dateType, int targetType) {
        return practicesService.listErrorExercises(dateType, targetType).subscribeOn(Schedulers.io()).map(new Function<YxHttpResult<List<ErrorExerciseCountItem>>, YxHttpResult<List<ErrorExerciseCountItem>>>() {
            @Override
            public YxHttpResult<List<ErrorExerciseCountItem>> apply(YxHttpResult<List<ErrorExerciseCountItem>> listYxHttpResult) throws Exception {
                // Only code 0 touches the cache; any other code passes through, and the rows
                // cached earlier stay available to the local reader.
                if (listYxHttpResult.getCode() == 0) {
                    List<ErrorExerciseCountItem> data = listYxHttpResult.getData();
                    // A null or empty list leaves the cache as it was, so an empty server answer
                    // never wipes rows stored earlier.
                    if (data != null && data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            ErrorExerciseCountItem errorExerciseCountItem = data.get(i);
                            // The pair is stamped on each item because deleteRange and queryRange
                            // select rows by these two values; without it, the saved rows could
                            // not be found again for this range.
                            errorExerciseCountItem.setTargetType(targetType);
                            errorExerciseCountItem.setDateType(dateType);
                            // Labels follow the position in the server order: index 0 gets the
                            // current-period label, index 1 the previous-period label, and each
                            // later index a range built from its own start and end times as
                            // month-day text joined by a dash. With three weekly items, indexes 0
                            // and 1 take the two fixed week labels and index 2 takes its own date
                            // range.
                            if (dateType == DATE_TYPE_WEEK) {
                                if (i == 0) {
                                    errorExerciseCountItem.setTime("本周");
                                } else if (i == 1) {
                                    errorExerciseCountItem.setTime("上周");
                                } else {
                                    errorExerciseCountItem.setTime(DateUtils.formatMonthDay(errorExerciseCountItem.getStartTime()) + "-" +
                                            DateUtils.formatMonthDay(errorExerciseCountItem.getEndTime()));
                                }
                            } else if (dateType == DATE_TYPE_MONTH) {
                                if (i == 0) {
                                    errorExerciseCountItem.setTime("本月");
                                } else if (i == 1) {
                                    errorExerciseCountItem.setTime("上月");
                                } else {
                                    errorExerciseCountItem.setTime(DateUtils.formatMonthDay(errorExerciseCountItem.getStartTime()) + "-" +
                                            DateUtils.formatMonthDay(errorExerciseCountItem.getEndTime()));
                                }
                            }
                        }
                        // The list is reversed after labelling, so labels still follow the
                        // server's order while the stored and returned list runs the other way:
                        // server order [current, previous, older] becomes [older, previous,
                        // current]. The list is the result's own data, so the subscriber also
                        // receives it reversed.
                        Collections.reverse(data);
                        // Delete-then-save replaces the whole cached range for this pair; saving
                        // first and deleting afterwards would remove the rows just written.
                        ErrorExerciseCountDbImpl.INSTANCE.deleteRange(dateType, targetType);
                        ErrorExerciseCountDbImpl.INSTANCE.saveItems(data);
                    }
                }
                return listYxHttpResult;
            }
        });
    }

    /**
     * Same contract as getLocalErrorExerciseCounts, reading the exercise-result store that
     * fetchExerciseResults fills.
     */
    public Flowable<List<ExerciseResultItem>> getLocalExerciseResults(int dateType, int targetType) {
        return Flowable.create(emitter -> {
            List<ExerciseResultItem> exerciseResultItems = ExerciseResultCountDbImpl.INSTANCE.queryRange(dateType, targetType);
            if (ListUtils.isEmpty(exerciseResultItems)) {
                exerciseResultItems = new ArrayList<>();
            }
            emitter.onNext(exerciseResultItems);
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Mirrors fetchErrorExerciseCounts for exercise results: the same labelling by index, reversal
     * and delete-then-save for the (dateType, targetType) pair, but from listImprovePlanKnowledge
     * and into ExerciseResultCountDbImpl.
     */
    public Flowable<YxHttpResult<List<ExerciseResultItem>>> fetchExerciseResults(int dateType, int targetType) {
        return practicesService.listImprovePlanKnowledge(dateType, targetType).subscribeOn(Schedulers.io()).map(new Function<YxHttpResult<List<ExerciseResultItem>>, YxHttpResult<List<ExerciseResultItem>>>() {
            @Override
            public YxHttpResult<List<ExerciseResultItem>> apply(YxHttpResult<List<ExerciseResultItem>> listYxHttpResult) throws Exception {
                if (listYxHttpResult.getCode() == 0) {
                    List<ExerciseResultItem> data = listYxHttpResult.getData();
                    if (data != null && data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            ExerciseResultItem exerciseResultItem = data.get(i);
                            exerciseResultItem.setDateType(dateType);
                            exerciseResultItem.setTargetType(targetType);
                            if (dateType == DATE_TYPE_WEEK) {
                                if (i == 0) {
                                    exerciseResultItem.setTime("本周");
                                } else if (i == 1) {
                                    exerciseResultItem.setTime("上周");
                                } else {
                                    exerciseResultItem.setTime(DateUtils.formatMonthDay(exerciseResultItem.getStartTime()) + "-" +
                                            DateUtils.formatMonthDay(exerciseResultItem.getEndTime()));
                                }
                            } else if (dateType == DATE_TYPE_MONTH) {
                                if (i == 0) {
                                    exerciseResultItem.setTime("本月");
                                } else if (i == 1) {
                                    exerciseResultItem.setTime("上月");
                                } else {
                                    exerciseResultItem.setTime(DateUtils.formatMonthDay(exerciseResultItem.getStartTime()) + "-" +
                                            DateUtils.formatMonthDay(exerciseResultItem.getEndTime()));
                                }
                            }
                        }
                        // Reversed after labelling, as in the error counts, so the cache and the
                        // subscriber get the reverse of the server order.
                        Collections.reverse(data);
                        ExerciseResultCountDbImpl.INSTANCE.deleteRange(dateType, targetType);
                        ExerciseResultCountDbImpl.INSTANCE.saveItems(data);
                    }
                }
                return listYxHttpResult;
            }
        });
    }

    /**
     * Plain pass-through with no scheduler, no caching and no check of the result, unlike
     * fetchWeakKnowledgePointList, which caches its list.
     */
    public Flowable<YxHttpResult<List<WeakKnowledgePointInfo.KnowledgePoint>>> fetchWeakKnowledgePoints() {
        return practicesService.listPractisedKnowledges();
    }

    /**
     * Grades a locally answered guide practice and reports an all-correct or not-all-correct guide
     * type to the server. It then records the guide state and, on success, rebuilds the stored
     * analyses from the stored questions and responses. Both stages run on the io scheduler
     * because subscribeOn follows the create.
     */
    public Flowable<YxHttpResult> submitGuideAnswers(String practiceId) {
        return Flowable.create(new FlowableOnSubscribe<YxHttpResult>() {
            @Override
            public void subscribe(FlowableEmitter<YxHttpResult> flowableEmitter) throws Exception {

                // With no stored questions the stream gives a failed result and completes.
                ArrayList<QuestionEntity> list = PracticeQuestionsImpl.instance.findQuestionsByPracticeId(practiceId);
                if (list == null || list.size() == 0) {
                    flowableEmitter.onNext(YxHttpResult.defaultResult());
                    flowableEmitter.onComplete();
                    return;
                }
                // Counts answers whose stored response has a score of exactly 1; a missing
                // response or any other score does not count. The loop walks the stored answers,
                // not the questions, so a question with no stored answer entry is never counted as
                // correct.
                int correctCount = 0;
                List<AnalysisEntity> answers = PracticeAnswersImpl.INSTANCE.loadPracticeAnswers(practiceId);

                if (answers != null && answers.size() != 0) {

                    for (int i = 0; i < answers.size(); i++) {
                        AnalysisEntity entity = answers.get(i);
                        Response response = PracticeStatusImpl.instance.findResponse(practiceId, entity.getQuestionId());
                        if (response != null && response.getScore() == 1) {
                            correctCount++;
                        }
                    }
                }

                int guideType;
                // Type 1 is chosen only when every question counted as correct: with 5 questions
                // and 5 correct responses the type is 1, and with 4 of 5 it is 2. A missing or
                // empty answer list leaves the count at 0, which gives type 2.
                if (correctCount == list.size()) {
                    guideType = 1;
                } else {
                    guideType = 2;
                }

                // The call is executed synchronously inside the subscribe body, which runs on the
                // io scheduler. An IOException and a null body both end up as
                // YxHttpResult.defaultResult().
                Call<YxHttpResult> call = practicesServiceOf(RaiseTask.this).submitSpecificsGuide(new GuideReq(guideType));
                YxHttpResult result = null;
                try {
                    result = call.execute().body();
                } catch (IOException e) {
                    result = null;
                }
                if (result == null) {
                    result = YxHttpResult.defaultResult();
                }
                // The guide state is saved only when the server accepted the submission: 3 after
                // an all-correct run and 2 otherwise, matching guide types 1 and 2. A failed call
                // leaves the stored state unchanged.
                if (result.getCode() == 0) {
                    if (correctCount == list.size()) {
                        RaisePref.setGuideState(3);
                    } else {
                        RaisePref.setGuideState(2);
                    }
                }
                // The result is emitted as a value rather than an error, successful or not, so
                // subscribers must check its code.
                flowableEmitter.onNext(result);
                flowableEmitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).map(new Function<YxHttpResult, YxHttpResult>() {
            @Override
            public YxHttpResult apply(YxHttpResult yxHttpResult) throws Exception {
                // Runs only after a code-0 result. It rebuilds one analysis per stored question
                // from the stored responses, overwriting correctness, score and, where a response
                // has answers, the answers and level.
                if (yxHttpResult != null && yxHttpResult.getCode() == 0) {
                    ArrayList<QuestionEntity> list = PracticeQuestionsImpl.instance.findQuestionsByPracticeId(practiceId);
                    if (list == null || list.size() == 0) {
                        return null;
                    }
                    List<AnalysisEntity> answersData = new ArrayList<>();

                    for (int i = 0; i < list.size(); i++) {
                        QuestionEntity question = list.get(i);
                        AnalysisEntity answer = PracticeAnswersImpl.INSTANCE.loadAnalysisEntity(practiceId, question.getQuestionId());
                        // Every entry is marked correct regardless of its score; the score and
                        // levelAfter carry the actual outcome.
                        answer.setCorrect(true);
                        Response response = PracticeStatusImpl.instance.findResponse(practiceId, question.getQuestionId());
                        // A missing response, or one with null or empty answers, scores 0. In that
                        // case answers and levelAfter are not written, so the loaded entity keeps
                        // its existing values for them.
                        if (response == null) {
                            answer.setScore(0);
                        } else if (response.getAnswers() == null || response.getAnswers().size() == 0) {
                            answer.setScore(0);
                        } else {
                            answer.setScore(response.getScore());
                            answer.setAnswers(response.getAnswers());
                            // levelAfter follows the score: 0 gives 0, 1 gives 10, and any other
                            // score gives 5, so a response scored 2 gets 5.
                            if (response.getScore() == 0) {
                                answer.setLevelAfter(0);
                            } else if (response.getScore() == 1) {
                                answer.setLevelAfter(10);
                            } else {
                                answer.setLevelAfter(5);
                            }

                        }
                        answersData.add(answer);
                    }
                    // Saved with the clear flag true and practice type 1 under the same practiceId
                    // that loadPracticeAnswers and getLocalAnswers query.
                    PracticeAnswersImpl.INSTANCE.saveAnalysisEntities(true, practiceId, answersData, 1);
                    return yxHttpResult;
                }
                return yxHttpResult;
            }
        });
    }

    /**
     * Seeds a fixed guide practice from two bundled asset files, so it exists without a network
     * call: a placeholder record, its questions and its analyses, all under one practice id. No
     * subscribeOn is applied, so the asset reads and database writes happen on the subscribing
     * thread.
     */
    public Flowable<Object> loadGuideProblemData(Context context) {
        return Flowable.create(new FlowableOnSubscribe<Object>() {
            @Override
            public void subscribe(FlowableEmitter<Object> flowableEmitter) throws Exception {
                //插入一条虚拟的PractiseRecord数据

                PractiseRecord practiseRecord = new PractiseRecord();
                // The same fixed id is used for the record, the questions and the analyses;
                // lookups by practice id, such as getLocalQuestions and getLocalAnswers, only find
                // all three together because they share it.
                practiseRecord.setPracticeId("guide_problem_practice_id");
                practiseRecord.setTime(System.currentTimeMillis());
                // Type 1 puts this record among the records tagged 1 by the subject and record
                // fetches, not among the type-0 mentoring records that getLocalPractiseRecords
                // returns.
                practiseRecord.setPractiseType(1);

                List<PractiseRecord> list = new ArrayList<>();
                list.add(practiseRecord);
                // Saved before the assets are read, so the record exists even when both asset
                // files are missing or fail to parse.
                PractiseRecordDbIml.instance.saveRecords(list);


                String guideProblemData = ByteUtil.readAssetText(context, "GuideProblem.json");
                // An empty or missing question asset, a null parse result or null data each skip
                // the question step without failing the stream; the analysis step below does not
                // depend on it.
                if (!TextUtils.isEmpty(guideProblemData)) {
                    // The TypeToken subclass carries the full generic type
                    // YxHttpResult<List<QuestionEntity>>, which a plain Class object would lose to
                    // erasure, so the parser can build QuestionEntity elements.
                    Type type = new QuestionListResultType().getType();
                    YxHttpResult<List<QuestionEntity>> httpResult = JsonUtils.fromJson(guideProblemData, type);
                    if (httpResult != null) {
                        List<QuestionEntity> data = httpResult.getData();
                        if (data != null) {
                            PracticeQuestionsImpl.instance.replaceQuestions("guide_problem_practice_id", data);
                        }
                    }
                }

                String guideAnalysisDate = ByteUtil.readAssetText(context, "GuideAnalysis.json");
                if (!TextUtils.isEmpty(guideAnalysisDate)) {
                    Type type = new AnalysisListResultType().getType();
                    YxHttpResult<List<AnalysisEntity>> httpResult = JsonUtils.fromJson(guideAnalysisDate, type);
                    if (httpResult != null) {
                        List<AnalysisEntity> data = httpResult.getData();
                        if (data != null) {
                            // Passes false as the clear flag, unlike submitGuideAnswers and
                            // fetchAnalyses, which pass true.
                            PracticeAnswersImpl.INSTANCE.saveAnalysisEntities(false, "guide_problem_practice_id", data, 1);
                        }
                    }
                }


                // The emitted true is only a completion signal; it is emitted even when neither
                // asset could be loaded.
                flowableEmitter.onNext(true);
                flowableEmitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    public Flowable<List<PractiseRecord>> getLocalPractiseRecords() {
        return Flowable.create(new FlowableOnSubscribe<List<PractiseRecord>>() {
            @Override
            public void subscribe(FlowableEmitter<List<PractiseRecord>> flowableEmitter) throws Exception {
                // Reads only records of practise type 0, the type that fetchPractiseRecords stamps
                // on mentoring records.
                List<PractiseRecord> list = PractiseRecordDbIml.instance.findRecordsByType(0);
                if (ListUtils.isEmpty(list)) {
                    list = new ArrayList<>();
                }
                flowableEmitter.onNext(list);
                flowableEmitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Requests mentoring records with the argument -1. When isSuccess() holds and the list is
     * non-empty, it replaces the stored type-0 records with deleteRecordsByType(0) followed by
     * saveRecords. Success here is judged by isSuccess() rather than by code 0, as most fetches
     * do.
     */
    public Flowable<YxHttpResult<List<PractiseRecord>>> fetchPractiseRecords() {
        return practicesService.listMentoringRecords(-1).subscribeOn(Schedulers.io()).map(new Function<YxHttpResult<List<PractiseRecord>>, YxHttpResult<List<PractiseRecord>>>() {
            @Override
            public YxHttpResult<List<PractiseRecord>> apply(YxHttpResult<List<PractiseRecord>> listYxHttpResult) throws Exception {
                if (listYxHttpResult.isSuccess()) {
                    List<PractiseRecord> data = listYxHttpResult.getData();
                    if(data != null && data.size() > 0) {
                        for (PractiseRecord record : data) {
                            // The type must be set before saving, since getLocalPractiseRecords
                            // reads back only type 0.
                            record.setPractiseType(0);
                        }
                        PractiseRecordDbIml.instance.deleteRecordsByType(0);
                        PractiseRecordDbIml.instance.saveRecords(data);
                    }
                }
                return listYxHttpResult;
            }
        });
    }

    /**
     * On code 0 the server analyses are saved with the caller's clear flag, and the result's data
     * is then swapped for what loadPracticeAnswers returns for this practice, so the subscriber
     * sees the stored view, not the raw server list. Unlike the question fetches, there is no
     * emptiness check before saving.
     */
    public Flowable<YxHttpResult<List<AnalysisEntity>>> fetchPracticeAnswers(boolean clear, String practiceId, int practiceType) {
        return practicesService.listMentoringAnalyses(practiceId, practiceType, 1).subscribeOn(Schedulers.io()).map(new Function<YxHttpResult<List<AnalysisEntity>>, YxHttpResult<List<AnalysisEntity>>>() {
            @Override
            public YxHttpResult<List<AnalysisEntity>> apply(YxHttpResult<List<AnalysisEntity>> listYxHttpResult) throws Exception {
                if (listYxHttpResult.getCode() == 0) {
                    List<AnalysisEntity> data = listYxHttpResult.getData();
                    PracticeAnswersImpl.INSTANCE.saveAnalysisEntities(clear, practiceId, data, practiceType);
                    listYxHttpResult.setData(PracticeAnswersImpl.INSTANCE.loadPracticeAnswers(practiceId));
                }
                return listYxHttpResult;
            }
        });
    }

    public Flowable<YxHttpResult<List<QuestionEntity>>> fetchPracticeQuestions(String practiceId) {
        return practicesService.listMentoringQuestions(practiceId, 1).subscribeOn(Schedulers.io()).map(new Function<YxHttpResult<List<QuestionEntity>>, YxHttpResult<List<QuestionEntity>>>() {
            @Override
            public YxHttpResult<List<QuestionEntity>> apply(YxHttpResult<List<QuestionEntity>> listYxHttpResult) throws Exception {
                // Codes 0 and 9933 both let non-empty question data replace the stored questions
                // for this practice; any other code, or null or empty data, leaves the stored
                // questions untouched.
                if(listYxHttpResult.getCode() == 0 || listYxHttpResult.getCode() == 9933) {
                    List<QuestionEntity> data = listYxHttpResult.getData();
                    if (data != null && data.size() > 0) {
                        PracticeQuestionsImpl.instance.replaceQuestions(practiceId, data);
                    }
                }
                return listYxHttpResult;
            }
        });
    }

    /**
     * Same pattern as the other local count readers, for the intelligent-exercise store that
     * fetchIntelligentExerciseCounts fills.
     */
    public Flowable<List<IntelligentExerciseCountItem>> getLocalIntelligentExerciseCounts(int dateType, int targetType) {
        return Flowable.create(emitter -> {
            List<IntelligentExerciseCountItem> intelligentExerciseCountItems = IntelligentExerciseCountDbImpl.INSTANCE.queryRange(dateType, targetType);
            if (ListUtils.isEmpty(intelligentExerciseCountItems)) {
                intelligentExerciseCountItems = new ArrayList<>();
            }
            emitter.onNext(intelligentExerciseCountItems);
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Third copy of the count refresh: it stamps (targetType, dateType), labels by index, reverses
     * and replaces the cached range, here from listImprovePlanQuestions into
     * IntelligentExerciseCountDbImpl. The labelling rules are duplicated across all three count
     * fetches.
     */
    public Flowable<YxHttpResult<List<IntelligentExerciseCountItem>>> fetchIntelligentExerciseCounts(int dateType, int targetType) {
        return practicesService.listImprovePlanQuestions(dateType, targetType).subscribeOn(Schedulers.io()).map(new Function<YxHttpResult<List<IntelligentExerciseCountItem>>, YxHttpResult<List<IntelligentExerciseCountItem>>>() {
            @Override
            public YxHttpResult<List<IntelligentExerciseCountItem>> apply(YxHttpResult<List<IntelligentExerciseCountItem>> listYxHttpResult) throws Exception {
                if (listYxHttpResult.getCode() == 0) {
                    List<IntelligentExerciseCountItem> data = listYxHttpResult.getData();
                    if (data != null && data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            IntelligentExerciseCountItem intelligentExerciseCountItem = data.get(i);
                            intelligentExerciseCountItem.setTargetType(targetType);
                            intelligentExerciseCountItem.setDateType(dateType);
                            if (dateType == DATE_TYPE_WEEK) {
                                if (i == 0) {
                                    intelligentExerciseCountItem.setTime("本周");
                                } else if (i == 1) {
                                    intelligentExerciseCountItem.setTime("上周");
                                } else {
                                    intelligentExerciseCountItem.setTime(DateUtils.formatMonthDay(intelligentExerciseCountItem.getStartTime()) + "-" +
                                            DateUtils.formatMonthDay(intelligentExerciseCountItem.getEndTime()));
                                }
                            } else if (dateType == DATE_TYPE_MONTH) {
                                if (i == 0) {
                                    intelligentExerciseCountItem.setTime("本月");
                                } else if (i == 1) {
                                    intelligentExerciseCountItem.setTime("上月");
                                } else {
                                    intelligentExerciseCountItem.setTime(DateUtils.formatMonthDay(intelligentExerciseCountItem.getStartTime()) + "-" +
                                            DateUtils.formatMonthDay(intelligentExerciseCountItem.getEndTime()));
                                }
                            }
                        }
                        // Reversed after labelling, as in the other two count fetches.
                        Collections.reverse(data);
                        IntelligentExerciseCountDbImpl.INSTANCE.deleteRange(dateType, targetType);
                        IntelligentExerciseCountDbImpl.INSTANCE.saveItems(data);
                    }
                }
                return listYxHttpResult;
            }
        });
    }

    /**
     * Same save-then-reload flow as fetchPracticeAnswers, but against listSpecificsAnalyses; both
     * write to the one answer store keyed by practice id.
     */
    public Flowable<YxHttpResult<List<AnalysisEntity>>> fetchPracticeAnswersPage(boolean clear, String practiceId, int practiceType) {
        return practicesService.listSpecificsAnalyses(practiceId, practiceType, 1).subscribeOn(Schedulers.io()).map(new Function<YxHttpResult<List<AnalysisEntity>>, YxHttpResult<List<AnalysisEntity>>>() {
            @Override
            public YxHttpResult<List<AnalysisEntity>> apply(YxHttpResult<List<AnalysisEntity>> listYxHttpResult) throws Exception {
                if (listYxHttpResult.getCode() == 0) {
                    List<AnalysisEntity> data = listYxHttpResult.getData();
                    PracticeAnswersImpl.INSTANCE.saveAnalysisEntities(clear, practiceId, data, practiceType);
                    listYxHttpResult.setData(PracticeAnswersImpl.INSTANCE.loadPracticeAnswers(practiceId));
                }
                return listYxHttpResult;
            }
        });
    }

    public Flowable<YxHttpResult<List<SubjectPractice>>> fetchSubjectPractices(int subject) {
        // Subject -1 refreshes every subject at once, and any other value refreshes just one
        // subject. Both branches tag records as type 1 before saving.
        if(subject == -1) {
            return practicesService.listSubjectItems(subject).subscribeOn(Schedulers.io()).map(new Function<YxHttpResult<List<SubjectPractice>>, YxHttpResult<List<SubjectPractice>>>() {
                @Override
                public YxHttpResult<List<SubjectPractice>> apply(YxHttpResult<List<SubjectPractice>> listYxHttpResult) throws Exception {
                    if (listYxHttpResult.getCode() == 0) {
                        List<SubjectPractice> data = listYxHttpResult.getData();
                        if (data != null && data.size() > 0) {
                            // Records from all subjects are merged into one list, so a single save
                            // follows the delete.
                            List<PractiseRecord> mergeList = new ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                SubjectPractice subjectPractice = data.get(i);
                                List<PractiseRecord> list = subjectPractice.getList();
                                if (list != null && list.size() > 0) {
                                    for (int j = 0; j < list.size(); j++) {
                                        PractiseRecord practiseRecord = list.get(j);
                                        practiseRecord.setPractiseType(1);
                                    }
                                    mergeList.addAll(list);
                                }
                            }
                            // deleteAll runs whenever the server returned at least one subject,
                            // even if every subject's list was empty; in that case the store is
                            // cleared and an empty list is saved.
                            PractiseRecordDbIml.instance.deleteAll();
                            PractiseRecordDbIml.instance.saveRecords(mergeList);
                        }
                    }
                    return listYxHttpResult;
                }
            });
        } else {
            return practicesService.listSubjectItems(subject).subscribeOn(Schedulers.io()).map(new Function<YxHttpResult<List<SubjectPractice>>, YxHttpResult<List<SubjectPractice>>>() {
                @Override
                public YxHttpResult<List<SubjectPractice>> apply(YxHttpResult<List<SubjectPractice>> listYxHttpResult) throws Exception {
                    if (listYxHttpResult.getCode() == 0) {
                        List<SubjectPractice> data = listYxHttpResult.getData();
                        if(data != null && data.size() > 0) {
                            // Only the first returned subject is used; any further entries are
                            // ignored.
                            SubjectPractice subjectPractice = data.get(0);
                            if(subjectPractice != null) {
                                List<PractiseRecord> list = subjectPractice.getList();
                                if(list != null && list.size() > 0) {
                                    for(int i = 0; i < list.size(); i++) {
                                        PractiseRecord practiseRecord = list.get(i);
                                        practiseRecord.setPractiseType(1);
                                    }
                                    // Old records are removed by the subject value of the returned
                                    // entry, not by the requested subject number, and only when
                                    // that entry has at least one record; an empty list keeps the
                                    // old rows.
                                    PractiseRecordDbIml.instance.deleteRecordById(subjectPractice.getSubject());
                                    PractiseRecordDbIml.instance.saveRecords(list);
                                }
                            }
                        }
                    }
                    return listYxHttpResult;
                }
            });
        }
    }

    /**
     * Question fetch for specific practices, from listSpecificsQuestions, with the same acceptance
     * of codes 0 and 9933 and the same replace-on-non-empty rule as fetchPracticeQuestions.
     */
    public Flowable<YxHttpResult<List<QuestionEntity>>> fetchQuestionsOfPractice(String practiceId) {
        return practicesService.listSpecificsQuestions(practiceId, 1).subscribeOn(Schedulers.io()).map(new Function<YxHttpResult<List<QuestionEntity>>, YxHttpResult<List<QuestionEntity>>>() {
            @Override
            public YxHttpResult<List<QuestionEntity>> apply(YxHttpResult<List<QuestionEntity>> listYxHttpResult) throws Exception {
                if(listYxHttpResult.getCode() == 0 || listYxHttpResult.getCode() == 9933) {
                    List<QuestionEntity> data = listYxHttpResult.getData();
                    if (data != null && data.size() > 0) {
                        PracticeQuestionsImpl.instance.replaceQuestions(practiceId, data);
                    }
                }
                return listYxHttpResult;
            }
        });
    }

    public Flowable<YxHttpResult<List<SubjectPractice>>> fetchSubjectPracticeRecords(String subjectId) {
        // A null subjectId asks for finished practices of all subjects, and any other value for
        // one subject. Records are only added here; nothing is deleted first, unlike
        // fetchSubjectPractices.
        return (subjectId == null ? practicesService.listAllFinishedPractices() :
                practicesService.listFinishedPractices(subjectId)).subscribeOn(Schedulers.io())
                .map(new Function<YxHttpResult<List<SubjectPractice>>, YxHttpResult<List<SubjectPractice>>>() {
                    @Override
                    public YxHttpResult<List<SubjectPractice>> apply(YxHttpResult<List<SubjectPractice>> listYxHttpResult) throws Exception {
                        if (listYxHttpResult.isSuccess()) {
                            List<SubjectPractice> data = listYxHttpResult.getData();
                            // A null or empty list returns early with the result unchanged.
                            if (data == null || data.size() <= 0) {
                                return listYxHttpResult;
                            }
                            for (int i = 0; i < data.size(); i++) {
                                SubjectPractice subjectPractice = data.get(i);
                                // Null entries are skipped instead of failing the whole result.
                                if (subjectPractice == null) {
                                    continue;
                                }
                                List<PractiseRecord> list = subjectPractice.getList();
                                if (list != null && list.size() > 0) {
                                    for (int j = 0; j < list.size(); j++) {
                                        PractiseRecord practiseRecord = list.get(j);
                                        practiseRecord.setPractiseType(1);
                                    }
                                    // Each list is sorted in place, newest first, before saving.
                                    // Because it is the same list object the result holds, the
                                    // subscriber also receives it sorted: times 100, 300, 200
                                    // become 300, 200, 100.
                                    Collections.sort(list, new PractiseRecordTimeComparator());
                                    PractiseRecordDbIml.instance.saveRecords(subjectPractice.getList());
                                }
                            }
                        }
                        return listYxHttpResult;
                    }
                });
    }

    /**
     * Refreshes the subject overview cache that getLocalSubjectOverViews reads; with code 0 and a
     * non-empty subjects list, the store is cleared and refilled. The dateType argument only
     * selects the server data and is not passed to the store.
     */
    public Flowable<YxHttpResult<IntelligentSubjectOverView>> fetchIntelligentSubjectOverView(int dateType) {
        return practicesService.getSpecificsOverview(dateType).subscribeOn(Schedulers.io()).map(new Function<YxHttpResult<IntelligentSubjectOverView>, YxHttpResult<IntelligentSubjectOverView>>() {
            @Override
            public YxHttpResult<IntelligentSubjectOverView> apply(YxHttpResult<IntelligentSubjectOverView> intelligentSubjectOverViewYxHttpResult) throws Exception {
                if (intelligentSubjectOverViewYxHttpResult.getCode() == 0) {
                    IntelligentSubjectOverView data = intelligentSubjectOverViewYxHttpResult.getData();
                    if (data != null) {
                        List<IntelligentSubjectOverView.SubjectOverView> subjects = data.getSubjects();
                        if (subjects != null && subjects.size() > 0) {
                            IntelligentPracticeSubjectOverViewDbImpl.INSTANCE.clearAll();
                            IntelligentPracticeSubjectOverViewDbImpl.INSTANCE.saveViews(subjects);
                        }
                    }
                }
                return intelligentSubjectOverViewYxHttpResult;
            }
        });
    }

    /**
     * Emits every cached subject overview, or an empty list, on the subscribing thread.
     */
    public Flowable<List<IntelligentSubjectOverView.SubjectOverView>> getLocalSubjectOverViews() {
        return Flowable.create(new FlowableOnSubscribe<List<IntelligentSubjectOverView.SubjectOverView>>() {
            @Override
            public void subscribe(FlowableEmitter<List<IntelligentSubjectOverView.SubjectOverView>> flowableEmitter) throws Exception {
                List<IntelligentSubjectOverView.SubjectOverView> list = IntelligentPracticeSubjectOverViewDbImpl.INSTANCE.queryAll();
                if (ListUtils.isEmpty(list)) {
                    list = new ArrayList<>();
                }
                flowableEmitter.onNext(list);
                flowableEmitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Knowledge-album version of the save-then-reload answer fetch, in which the album id plays
     * the role of the practice id in the answer store. compose(YxSchedulers.applySchedulers())
     * follows the map, so unlike fetchPracticeAnswers this stream also gets that transformer's
     * scheduling.
     */
    public Flowable<YxHttpResult<List<AnalysisEntity>>> fetchPracticeAnswersFromKnowledge(boolean clear, String albumId, int practiceType) {
        return knowledgesService.listKnowledgeAnalyses(albumId, practiceType, 1).subscribeOn(Schedulers.io()).map(new Function<YxHttpResult<List<AnalysisEntity>>, YxHttpResult<List<AnalysisEntity>>>() {
            @Override
            public YxHttpResult<List<AnalysisEntity>> apply(YxHttpResult<List<AnalysisEntity>> listYxHttpResult) throws Exception {
                if (listYxHttpResult.getCode() == 0) {
                    List<AnalysisEntity> data = listYxHttpResult.getData();
                    PracticeAnswersImpl.INSTANCE.saveAnalysisEntities(clear, albumId, data, practiceType);
                    listYxHttpResult.setData(PracticeAnswersImpl.INSTANCE.loadPracticeAnswers(albumId));
                }
                return listYxHttpResult;
            }
        }).compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<Specific>> fetchSpecificPractice(String albumId) {
        // No subscribeOn here; threading comes entirely from applySchedulers. On code 0 the detail
        // is tagged type 2 and saved as a Specific record, the same type startKnowledgePractice
        // uses.
        return knowledgesService.getKnowledgeDetail(albumId, 1).map(new Function<YxHttpResult<Specific>, YxHttpResult<Specific>>() {
            @Override
            public YxHttpResult<Specific> apply(YxHttpResult<Specific> specificYxHttpResult) throws Exception {
                if (specificYxHttpResult.getCode() == 0) {
                    Specific data = specificYxHttpResult.getData();
                    data.setPractiseType(2);
                    PractiseRecordDbIml.instance.saveSpecific(data);
                }
                return specificYxHttpResult;
            }
        }).compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<List<QuestionEntity>>> fetchSpecificQuestions(String albumId) {
        // Reads the album detail and turns it into a question-list result, then caches those
        // questions under the album id.
        return knowledgesService.getKnowledgeDetail(albumId, 1).subscribeOn(Schedulers.io()).map(new Function<YxHttpResult<Specific>, YxHttpResult<List<QuestionEntity>>>() {
            @Override
            public YxHttpResult<List<QuestionEntity>> apply(YxHttpResult<Specific> specificYxHttpResult) throws Exception {
                YxHttpResult<List<QuestionEntity>> httpResult = new YxHttpResult<>();
                // Only the code is copied into the new result, not the message, and data is copied
                // only for code 0.
                httpResult.setCode(specificYxHttpResult.getCode());
                if (httpResult.getCode() == 0) {
                    httpResult.setData(specificYxHttpResult.getData().getQuestions());
                }
                return httpResult;
            }
        }).map(new Function<YxHttpResult<List<QuestionEntity>>, YxHttpResult<List<QuestionEntity>>>() {
            @Override
            public YxHttpResult<List<QuestionEntity>> apply(YxHttpResult<List<QuestionEntity>> listYxHttpResult) throws Exception {
                // Unlike the practice question fetches, only code 0 caches here, and only when the
                // question list is non-empty.
                if (listYxHttpResult.getCode() == 0) {
                    List<QuestionEntity> data = listYxHttpResult.getData();
                    if (data != null && data.size() > 0) {
                        PracticeQuestionsImpl.instance.replaceQuestions(
                                albumId, data);
                    }
                }
                return listYxHttpResult;
            }
        }).compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<KnowledgeStatus>> fetchKnowledgeStatus(int albumType, String albumId) {
        // Pass-through with the shared scheduler transformer; nothing is cached.
        return knowledgesService.getKnowledgeStatus(albumType, albumId).compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<PkBrief>> fetchPkBrief(String pkId) {
        // Pass-through with the shared scheduler transformer; nothing is cached.
        return practicesService.getPkBrief(pkId).compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<Analyses>> fetchAnalyses(String pkId) {
        // The map sits after compose(YxSchedulers.applySchedulers()), so its database writes run
        // downstream of that transformer, unlike fetchPracticeAnswersFromKnowledge, where the map
        // comes first.
        return practicesService.getPkAnalyses(pkId).compose(YxSchedulers.applySchedulers()).map(new Function<YxHttpResult<Analyses>, YxHttpResult<Analyses>>() {
            @Override
            public YxHttpResult<Analyses> apply(YxHttpResult<Analyses> analysisYxHttpResult) throws Exception {
                if (analysisYxHttpResult.getCode() == 0) {
                    // Both questions and analyses are stored under the pk id, the analyses with
                    // clear true and practice type 1, so getLocalQuestions and getLocalAnswers can
                    // read them back by the same id.
                    PracticeQuestionsImpl.instance.replaceQuestions(pkId, analysisYxHttpResult.getData().getQuestions());
                    PracticeAnswersImpl.INSTANCE.saveAnalysisEntities(true, pkId, analysisYxHttpResult.getData().getAnalysis(), 1);
                }
                return analysisYxHttpResult;
            }
        });
    }

    public Flowable<List<AnalysisEntity>> getLocalAnswers(String pkId) {
        return Flowable.create(new FlowableOnSubscribe<List<AnalysisEntity>>() {
            @Override
            public void subscribe(FlowableEmitter<List<AnalysisEntity>> flowableEmitter) throws Exception {
                // Reads the shared answer store, so any id used as a practice key works here,
                // whether a pk id, practice id or album id; an empty list stands in for none.
                List<AnalysisEntity> list = PracticeAnswersImpl.INSTANCE.loadPracticeAnswers(pkId);
                if (ListUtils.isEmpty(list)) {
                    list = new ArrayList<>();
                }
                flowableEmitter.onNext(list);
                flowableEmitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    public Flowable<List<QuestionEntity>> getLocalQuestions(String pkId) {
        return Flowable.create(new FlowableOnSubscribe<List<QuestionEntity>>() {
            @Override
            public void subscribe(FlowableEmitter<List<QuestionEntity>> flowableEmitter) throws Exception {
                // Counterpart of getLocalAnswers for questions; fetchAnalyses, the question
                // fetches and loadGuideProblemData all write where this reads.
                List<QuestionEntity> list = PracticeQuestionsImpl.instance.findQuestionsByPracticeId(pkId);
                if (ListUtils.isEmpty(list)) {
                    list = new ArrayList<>();
                }
                flowableEmitter.onNext(list);
                flowableEmitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    public Flowable<YxHttpResult<PractiseRecord>> fetchPractiseRecord(String practiceId) {
        return practicesService.getSpecificsRecordByDevice(practiceId, 1).subscribeOn(Schedulers.io()).map(new Function<YxHttpResult<PractiseRecord>, YxHttpResult<PractiseRecord>>() {
            @Override
            public YxHttpResult<PractiseRecord> apply(YxHttpResult<PractiseRecord> practiseRecordYxHttpResult) throws Exception {
                // On code 0 a single record is tagged type 1 and saved; nothing is deleted first,
                // and a null record is skipped.
                if (practiseRecordYxHttpResult.getCode() == 0) {
                    PractiseRecord practiseRecord = practiseRecordYxHttpResult.getData();
                    if (practiseRecord != null) {
                        practiseRecord.setPractiseType(1);
                        List<PractiseRecord> list = new ArrayList<>();
                        list.add(practiseRecord);
                        PractiseRecordDbIml.instance.saveRecords(list);
                    }
                }
                return practiseRecordYxHttpResult;
            }
        });
    }

    public Flowable<YxHttpResult<KnowledgePointSizeDetail>> fetchKnowledgePointSize() {

        return practicesService.getOverallKnowledgeDetail().subscribeOn(Schedulers.io()).map(new Function<YxHttpResult<KnowledgePointSizeDetail>, YxHttpResult<KnowledgePointSizeDetail>>() {
            @Override
            public YxHttpResult<KnowledgePointSizeDetail> apply(YxHttpResult<KnowledgePointSizeDetail> knowledgePointSizeDetailYxHttpResult) throws Exception {
                // On code 0 with non-null data, the two counts are converted with String.valueOf
                // and written through the two RaisePref setters shown; a total of 12 is stored as
                // the text 12. The result itself is returned unchanged.
                if (knowledgePointSizeDetailYxHttpResult.getCode() == 0) {
                    KnowledgePointSizeDetail detail = knowledgePointSizeDetailYxHttpResult.getData();
                    if (detail != null) {
                        RaisePref.setStudentNickname(String.valueOf(detail.getPracticeKnowledgeTotal()));
                        RaisePref.setStudentSchool(String.valueOf(detail.getLeftWeakKnowledge()));
                    }
                }
                return knowledgePointSizeDetailYxHttpResult;
            }
        });
    }

    public Flowable<List<WeakKnowledgePointInfo>> getLocalWeakKnowledgePoints() {
        return Flowable.create(new FlowableOnSubscribe<List<WeakKnowledgePointInfo>>() {
            @Override
            public void subscribe(FlowableEmitter<List<WeakKnowledgePointInfo>> flowableEmitter) throws Exception {
                // Emits every stored weak knowledge point info, or an empty list, on the
                // subscribing thread.
                List<WeakKnowledgePointInfo> list = WeakKnowledgePointImpl.instance.queryAll();
                if (ListUtils.isEmpty(list)) {
                    list = new ArrayList<>();
                }
                flowableEmitter.onNext(list);
                flowableEmitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    public Flowable<YxHttpResult<List<WeakKnowledgePointInfo>>> fetchWeakKnowledgePointList() {
        // Replaces the store that getLocalWeakKnowledgePoints reads with clearAll then saveInfos,
        // but only for code 0 with a non-empty list, so an empty answer keeps the old rows.
        return practicesService.listWeakKnowledges().subscribeOn(Schedulers.io()).map(new Function<YxHttpResult<List<WeakKnowledgePointInfo>>, YxHttpResult<List<WeakKnowledgePointInfo>>>() {
            @Override
            public YxHttpResult<List<WeakKnowledgePointInfo>> apply(YxHttpResult<List<WeakKnowledgePointInfo>> listYxHttpResult) throws Exception {
                if (listYxHttpResult.getCode() == 0) {
                    List<WeakKnowledgePointInfo> data = listYxHttpResult.getData();
                    if (data != null && data.size() > 0) {
                        WeakKnowledgePointImpl.instance.clearAll();
                        WeakKnowledgePointImpl.instance.saveInfos(data);
                    }
                }
                return listYxHttpResult;
            }
        });
    }

    public Flowable<YxHttpResult<JoinPk>> fetchJoinPk(String pkId) {
        return practicesService.joinPk(pkId).map(new Function<YxHttpResult<JoinPk>, YxHttpResult<JoinPk>>() {
            @Override
            public YxHttpResult<JoinPk> apply(YxHttpResult<JoinPk> joinPkYxHttpResult) throws Exception {
                // On code 0, joining a pk is recorded locally as type 3 through saveJoinPk.
                if (joinPkYxHttpResult.getCode() == 0) {
                    JoinPk joinPk = joinPkYxHttpResult.getData();
                    joinPk.setPractiseType(3);
                    PractiseRecordDbIml.instance.saveJoinPk(joinPk);
                }
                return joinPkYxHttpResult;
            }
        }).compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<Specific>> startKnowledgePractice(int albumType, String albumId) {
        // The request object is built when this method is called, not on subscription. On code 0
        // the returned Specific is tagged type 2 and saved, matching fetchSpecificPractice.
        StartKnowledgeReq startKnowledgeReq = new StartKnowledgeReq(albumType, albumId);
        return knowledgesService.startKnowledge(startKnowledgeReq).map(new Function<YxHttpResult<Specific>, YxHttpResult<Specific>>() {
            @Override
            public YxHttpResult<Specific> apply(YxHttpResult<Specific> specificYxHttpResult) throws Exception {
                if (specificYxHttpResult.getCode() == 0) {
                    Specific specific = specificYxHttpResult.getData();
                    specific.setPractiseType(2);
                    PractiseRecordDbIml.instance.saveSpecific(specific);
                }
                return specificYxHttpResult;
            }
        }).compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<Specific>> startSpecificPractice(int albumType, int practiceType) {
        // The request is built with practiceType first and albumType second. On code 0 the
        // Specific is saved without setting a practise type, unlike startKnowledgePractice and
        // fetchSpecificPractice, which set 2.
        return practicesService.startSpecifics(new StartSpecificsReq(practiceType, albumType)).subscribeOn(Schedulers.io()).map(new Function<YxHttpResult<Specific>, YxHttpResult<Specific>>() {
            @Override
            public YxHttpResult<Specific> apply(YxHttpResult<Specific> specificYxHttpResult) throws Exception {
                if (specificYxHttpResult.getCode() == 0) {
                    Specific specific = specificYxHttpResult.getData();
                    PractiseRecordDbIml.instance.saveSpecific(specific);
                }
                return specificYxHttpResult;
            }
        });
    }

    public Flowable<YxHttpResult> submitImageAnswers(String albumId) {
        // Uploads the stored answer images for the album, then submits the resulting responses. A
        // null or empty upload result short-circuits with a code -1 result that carries a fixed
        // failure message, and no submission is made.
        return UploadImageHelper.uploadAnswerImages(albumId).map(new Function<List<Response>, YxHttpResult>() {
            @Override
            public YxHttpResult apply(List<Response> responses) throws Exception {
                if (responses == null || responses.size() == 0) {
                    YxHttpResult yxHttpResult = new YxHttpResult();
                    yxHttpResult.setCode(-1);
                    yxHttpResult.setMessage("图片上传失败");
                    return yxHttpResult;
                }
                // Responses are serialized to JSON with toJson3 and wrapped in the request; the
                // call is executed synchronously inside map, so it runs on the thread the upload
                // stream emits on.
                SubmitReq submitReq = new SubmitReq(JsonUtils.toJson3(responses));
                Call<YxHttpResult> call = knowledgesService.submitKnowledgeResponse(albumId, submitReq);
                YxHttpResult result = null;
                try {
                    result = call.execute().body();
                } catch (IOException e) {
                    // falls back to the default result below
                }
                // An IOException or a null body both become defaultResult(), so network failures
                // reach subscribers as a result object rather than as an error.
                if (result == null) {
                    result = YxHttpResult.defaultResult();
                }
                // Stored answers for this album are updated only after code 0, with one call per
                // response in upload order.
                if (result.getCode() == 0) {
                    for (int i = 0; i < responses.size(); i++) {
                        Response response = responses.get(i);
                        PracticeAnswersImpl.INSTANCE.updateAnswerFromResponse(albumId, response);
                    }
                }
                return result;
            }
        }).compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult> submitImageAnswersRaw(String practiceId) {
        // Mentoring variant of the image submit, with the same upload, failure result and
        // synchronous call, but against submitMentoringResponse. It makes no local answer update
        // and applies no scheduler transformer, so threading depends on the upload stream and the
        // subscriber.
        return UploadImageHelper.uploadAnswerImages(practiceId).map(new Function<List<Response>, YxHttpResult>() {
            @Override
            public YxHttpResult apply(List<Response> responses) throws Exception {
                if (responses == null || responses.size() == 0) {
                    YxHttpResult yxHttpResult = new YxHttpResult();
                    yxHttpResult.setCode(-1);
                    yxHttpResult.setMessage("图片上传失败");
                    return yxHttpResult;
                }
                SubmitReq submitReq = new SubmitReq(JsonUtils.toJson3(responses));
                Call<YxHttpResult> call = practicesService.submitMentoringResponse(submitReq, practiceId);
                YxHttpResult result = null;
                try {
                    result = call.execute().body();
                } catch (IOException e) {
                    // falls back to the default result below
                }
                if (result == null) {
                    result = YxHttpResult.defaultResult();
                }
                // Returned whatever its code; nothing local changes in this variant.
                return result;
            }
        });
    }

    public Flowable<YxHttpResult<Submit>> submitPk(String pkId) {
        // Unlike the other submits, the stored responses are read and converted when this method
        // is called, not when the returned stream is subscribed. This work therefore runs on the
        // caller's thread and captures the responses as they are at that moment.
        List<Response> list = PracticeStatusImpl.instance.findResponsesByPracticeId(pkId);
        List<ResponsePk> listPk = new ArrayList<>();
        // Only answers, duration, id and start time are copied into each pk response; score and
        // any other stored fields are not sent.
        for (int i = 0; i < list.size(); i++) {
            ResponsePk responsePk = new ResponsePk();
            responsePk.setAnswers(list.get(i).getAnswers());
            responsePk.setDuration(list.get(i).getDuration());
            responsePk.setId(list.get(i).getId());
            responsePk.setStartTime(list.get(i).getStartTime());
            listPk.add(responsePk);
        }
        SubmitPkReq submitPkReq = new SubmitPkReq(listPk);
        return practicesService.submitPkAnswers(pkId, submitPkReq).compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult> submitImageAnswersV2(String practiceId) {
        // Specific-practice variant: it submits to submitSpecificsResponse and, on code 0, updates
        // stored answers keyed by practice id, as submitImageAnswers does for albums. No scheduler
        // transformer is applied.
        return UploadImageHelper.uploadAnswerImages(practiceId).map(new Function<List<Response>, YxHttpResult>() {
            @Override
            public YxHttpResult apply(List<Response> responses) throws Exception {
                if (responses == null || responses.size() == 0) {
                    YxHttpResult yxHttpResult = new YxHttpResult();
                    yxHttpResult.setCode(-1);
                    yxHttpResult.setMessage("图片上传失败");
                    return yxHttpResult;
                }
                SubmitReq submitReq = new SubmitReq(JsonUtils.toJson3(responses));
                Call<YxHttpResult> call = practicesService.submitSpecificsResponse(submitReq, practiceId);
                YxHttpResult result = null;
                try {
                    result = call.execute().body();
                } catch (IOException e) {
                    // falls back to the default result below
                }
                if (result == null) {
                    result = YxHttpResult.defaultResult();
                }
                // Local answers change only after the server accepts the submission, so a failed
                // submit leaves them as they were.
                if (result.getCode() == 0) {
                    for (int i = 0; i < responses.size(); i++) {
                        Response response = responses.get(i);
                        PracticeAnswersImpl.INSTANCE.updateAnswerFromResponse(practiceId, response);
                    }
                }
                return result;
            }
        });
    }
}
