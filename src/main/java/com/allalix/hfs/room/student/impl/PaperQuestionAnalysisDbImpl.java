/*
 * Maps exam-paper analysis between the network model PaperQuestionDetail and two Room tables: one
 * header row per owner and paper (PaperQuestionAnalysisDb, holding questionStatUnlocked and show)
 * and one PaperQuestionDetailDb row per question. savePaperDetail clears the owner's header and
 * builds the new one through toAnalysisDb, which also deletes and rewrites the paper's question
 * rows via savePaperQuestions, then inserts the header. loadPaperDetail reads the header back and,
 * only when one exists, attaches the questions read by loadQuestionList. List-valued question
 * fields are kept as JSON strings and parsed back on load. Most reading and writing methods are
 * synchronized on the single INSTANCE.
 */
package com.allalix.hfs.room.student.impl;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.allalix.hfs.room.student.StudentDataBase;
import com.allalix.hfs.room.student.entities.PaperQuestionAnalysisDb;
import com.allalix.hfs.room.student.entities.PaperQuestionDetailDb;
import com.allalix.hfs.room.utils.GreenDaoUtils;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.v3.exam.entity.PaperQuestionDetail;
import com.allalix.yxrequest.wrongItems.entity.MarkInfo;
import com.allalix.yxrequest.wrongItems.entity.MarkInfoNew;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stateless singleton reached through INSTANCE; because the data methods are synchronized instance
 * methods, all callers that go through INSTANCE take turns on that one monitor.
 */
public final class PaperQuestionAnalysisDbImpl {

    @NotNull
    public static final PaperQuestionAnalysisDbImpl INSTANCE = new PaperQuestionAnalysisDbImpl();

    /**
     * 载入试卷的题目解析
     *
     * @param paperId 试卷id
     * @param ownerId 当前登录id
     */
    @Nullable
    public final synchronized PaperQuestionDetail loadPaperDetail(@NotNull String paperId,
                                                     @NotNull String ownerId) {
        // Header lookup; getByPaperAndExam takes ownerId first and paperId second, the reverse of
        // this method's parameter order, so swapping them would silently find nothing.
        PaperQuestionAnalysisDb paperQuestionAnalysisDb = StudentDataBase.Companion.getOrCreateDatabase().paperQuestionAnalysisDao().getByPaperAndExam(ownerId,
                paperId);
        // toPaperQuestionDetail gives null when no header row is stored, and then no question rows
        // are read, even if rows for this paper and owner exist.
        PaperQuestionDetail paperQuestionDetail = toPaperQuestionDetail(paperQuestionAnalysisDb);
        if (paperQuestionDetail != null) {
            List<PaperQuestionDetail.QuestionListBean> questionListBeans = loadQuestionList(paperId,
                    ownerId, true);
            // The header conversion never fills a question list, so this is the only source of
            // questions; the list is null rather than empty when the paper has no stored rows,
            // because toQuestionListBeans returns null on empty input.
            paperQuestionDetail.setQuestionList(questionListBeans);
        }
        return paperQuestionDetail;
    }

    /**
     * Looks up one question row by question id alone, with no owner or paper filter, and converts
     * it with toQuestionListBean; returns null when no row matches.
     */
    @Nullable
    public final synchronized PaperQuestionDetail.QuestionListBean loadQuestionListBean(@NotNull String id) {
        PaperQuestionDetailDb paperQuestionDetailDb = StudentDataBase.Companion.getOrCreateDatabase().paperQuestionDetailDao().getByQuestionId(id);
        if (paperQuestionDetailDb != null) {
            return INSTANCE.toQuestionListBean(paperQuestionDetailDb);
        } else {
            return null;
        }
    }

    @Nullable
    public final synchronized List<PaperQuestionDetail.QuestionListBean> loadQuestionList(
        @NotNull String paperId, @NotNull String ownerId, boolean isQuestionType) {
        // loadPaperDetail always passes true, so it reads through getByPaperAndExam. Only direct callers
        // can reach getWrongByPaperAndExam.
        return isQuestionType ? loadPaperQuestions(paperId, ownerId)
                : loadPaperQuestionsAlt(paperId, ownerId);
    }


    /**
     * Copies only the two header flags and turns null columns into 0. Example: a row with
     * questionStatUnlocked null and show 1 yields a detail with 0 and 1 and no question list; a
     * null row yields null.
     */
    public final PaperQuestionDetail toPaperQuestionDetail(PaperQuestionAnalysisDb paperQuestionAnalysisDb) {
        if (paperQuestionAnalysisDb == null){
            return null;
        }
        PaperQuestionDetail paperQuestionDetail = new PaperQuestionDetail();
        Integer questionStatUnlocked = paperQuestionAnalysisDb.getQuestionStatUnlocked();
        int ret = questionStatUnlocked != null ? questionStatUnlocked : 0;
        paperQuestionDetail.setQuestionStatUnlocked(ret);
        Integer show = paperQuestionAnalysisDb.getShow();
        int showNum = show != null?show:0;
        paperQuestionDetail.setShow(showNum);
        return paperQuestionDetail;
    }

    /**
     * Builds the header entity and, as a side effect, deletes and rewrites this paper's question
     * rows through savePaperQuestions. So calling it is a database write even though it only
     * returns the entity, and savePaperDetail relies on this to persist the questions before
     * inserting the header.
     */
    public final PaperQuestionAnalysisDb toAnalysisDb(String paperId, String ownerId, PaperQuestionDetail paperQuestionDetail) {
        if (paperQuestionDetail == null){
            return null;
        }
        PaperQuestionAnalysisDb db = new PaperQuestionAnalysisDb(ownerId, paperId, paperQuestionDetail.getQuestionStatUnlocked(),  paperQuestionDetail.getShow());
        List<PaperQuestionDetail.QuestionListBean> questionList = paperQuestionDetail.getQuestionList();
        savePaperQuestions(paperId, ownerId, questionList);
        return db;
    }

    /**
     * The delete runs before the null check, so a null list still clears every question row of
     * this owner and paper without inserting anything; an empty list passes an empty list to
     * insertAll.
     */
    public final synchronized void savePaperQuestions(String paperId, String ownerId, List<? extends PaperQuestionDetail.QuestionListBean> questionListBeans) {
        StudentDataBase.Companion.getOrCreateDatabase().paperQuestionDetailDao().deleteByPaperAndExam(ownerId, paperId);
        if (questionListBeans == null) {
            return;
        }
        List<PaperQuestionDetailDb> paperQuestionDetailDbs = toQuestionDetailDbList(paperId,
                ownerId,
                questionListBeans);
        if (paperQuestionDetailDbs != null) {
            StudentDataBase.Companion.getOrCreateDatabase().paperQuestionDetailDao().insertAll(paperQuestionDetailDbs);
        }

    }
    /**
     * Reads every question row of the owner and paper and converts them in order; returns null,
     * not an empty list, when none are found.
     */
    @Nullable
    public final synchronized List<PaperQuestionDetail.QuestionListBean> loadPaperQuestions(String paperId, String ownerId) {

        List<PaperQuestionDetailDb> paperQuestionDetailDbs = StudentDataBase.Companion.getOrCreateDatabase().paperQuestionDetailDao().getByPaperAndExam(ownerId,paperId);
        List<PaperQuestionDetail.QuestionListBean> questionListBeans = toQuestionListBeans(paperQuestionDetailDbs);
        return questionListBeans;
    }

    /**
     * Same conversion as loadPaperQuestions, but the rows come from getWrongByPaperAndExam, so the
     * result is that query's subset for the owner and paper.
     */
    @Nullable
    public final synchronized List<PaperQuestionDetail.QuestionListBean> loadPaperQuestionsAlt(String paperId, String ownerId) {
        List<PaperQuestionDetailDb> paperQuestionDetailDbs = StudentDataBase.Companion.getOrCreateDatabase().paperQuestionDetailDao().getWrongByPaperAndExam(ownerId,paperId);
        List<PaperQuestionDetail.QuestionListBean> questionListBeans = toQuestionListBeans(paperQuestionDetailDbs);
        return questionListBeans;
    }


    /**
     * Reverses toQuestionDetailDb. Nullable number and boolean columns are copied only when
     * present, so the bean keeps its own default otherwise. Plain string lists are parsed by
     * GreenDaoUtils.fromJson, while nested or typed lists are parsed with JsonUtils and a
     * TypeToken, only when the stored string is non-null. The isWrong column written by
     * toQuestionDetailDb is not read back here.
     */
    public final PaperQuestionDetail.QuestionListBean toQuestionListBean(PaperQuestionDetailDb paperQuestionDetailDb) {
        PaperQuestionDetail.QuestionListBean questionListBean = new PaperQuestionDetail.QuestionListBean();
        questionListBean.setId(paperQuestionDetailDb.getQuestionId());
        questionListBean.setName(paperQuestionDetailDb.getName());
        String scoreS = paperQuestionDetailDb.getScoreS();
        if (scoreS != null){
            questionListBean.setScoreS(scoreS);
        }
        Number manfen = paperQuestionDetailDb.getManfen();
        if (manfen != null){
            questionListBean.setManfen(manfen.floatValue());
        }
        Boolean notSelect = paperQuestionDetailDb.getNotSelect();
        if (notSelect != null){
            questionListBean.setNotSelect(notSelect.booleanValue());
        }

        Number type = paperQuestionDetailDb.getType();
        if (type != null){
            questionListBean.setType(type.intValue());
        }
        Number additionalType = paperQuestionDetailDb.getAdditionalType();
        if (additionalType != null){
            questionListBean.setAdditionalType(additionalType.intValue());
        }
        List<String> list = GreenDaoUtils.fromJson(paperQuestionDetailDb.getPictures());
        questionListBean.setPictures(list);
        questionListBean.setMyAnswer(paperQuestionDetailDb.getMyAnswer());
        questionListBean.setAnswer(paperQuestionDetailDb.getAnswer());
        List<String> myAnswerPicList = GreenDaoUtils.fromJson(paperQuestionDetailDb.getMyAnswerPics());
        questionListBean.setMyAnswerPics(myAnswerPicList);
        List<String> noteList = GreenDaoUtils.fromJson(paperQuestionDetailDb.getNotePics());
        questionListBean.setNotePics(noteList);
        questionListBean.setNoteText(paperQuestionDetailDb.getNoteText());
        Number classScoreRate = paperQuestionDetailDb.getClassScoreRate();
        if (classScoreRate != null){
            questionListBean.setClassScoreRate(classScoreRate.floatValue());
        }
        Number gradeScoreRate = paperQuestionDetailDb.getGradeScoreRate();
        if (gradeScoreRate != null){
            questionListBean.setGradeScoreRate(gradeScoreRate.floatValue());
        }
        Number difficulty = paperQuestionDetailDb.getDifficulty();
        if (difficulty != null){
            questionListBean.setDifficulty(difficulty.intValue());
        }
        // Rows written by toQuestionDetailDb hold an empty string, not null, for an empty list, so
        // this null check alone does not skip them and JsonUtils.fromJson still runs on them; the
        // same holds for the remark, remark2, knowledges and classAnswerDetails columns below.
        String xbAnswerPics = paperQuestionDetailDb.getXbAnswerPics();
        if (xbAnswerPics != null){
            List<List<String>> xbPics = (List<List<String>>)JsonUtils.fromJson(xbAnswerPics, new TypeToken<List<? extends List<? extends String>>>() {}.getType());
            questionListBean.setXbAnswerPics(xbPics);
        }
        String remark = paperQuestionDetailDb.getRemark();
        if (remark != null){
            List<MarkInfo> markList = (List<MarkInfo>)JsonUtils.fromJson(remark, new TypeToken<List<? extends MarkInfo>>() {}.getType());
            questionListBean.setRemark(markList);
        }
        String remark2 = paperQuestionDetailDb.getRemark2();
        if (remark2 != null){
            List<MarkInfoNew> remark2List = (List<MarkInfoNew>)JsonUtils.fromJson(remark2, new TypeToken<List<? extends MarkInfoNew>>() {}.getType());
            questionListBean.setRemark2(remark2List);
        }
        String knowledges = paperQuestionDetailDb.getKnowledges();
        if (knowledges != null){
            List<PaperQuestionDetail.QuestionListBean.KnowledgeDetail> knowledgeList = (List<PaperQuestionDetail.QuestionListBean.KnowledgeDetail>)JsonUtils.fromJson(knowledges, new TypeToken<List<? extends PaperQuestionDetail.QuestionListBean.KnowledgeDetail>>() {}.getType());
            questionListBean.setKnowledges(knowledgeList);
        }
        String classAnswerDetails = paperQuestionDetailDb.getClassAnswerDetails();
        if (classAnswerDetails != null){
            List<PaperQuestionDetail.QuestionListBean.ClassAnswerDetailsBean> classAnswerList = (List<PaperQuestionDetail.QuestionListBean.ClassAnswerDetailsBean>)JsonUtils.fromJson(classAnswerDetails, new TypeToken<List<? extends PaperQuestionDetail.QuestionListBean.ClassAnswerDetailsBean>>() {}.getType());
            questionListBean.setClassAnswerDetails(classAnswerList);
        }
        String questionStatistics = paperQuestionDetailDb.getQuestionStatistics();
        // A null statistics column becomes an empty string, so readers of the bean never see null
        // for this field.
        questionListBean.setQuestionStatistics(questionStatistics != null?questionStatistics:"");
        Number score = paperQuestionDetailDb.getScore();
        if (score != null){
            questionListBean.setScore(score.floatValue());
        }
        return questionListBean;
    }

    /**
     * Maps each bean to one row in the same order, with no merging of duplicate question ids. A
     * null list returns null, which makes savePaperQuestions skip the insert after its delete.
     */
    public final List<PaperQuestionDetailDb> toQuestionDetailDbList(String paperId, String ownerId,
                                                        List<? extends PaperQuestionDetail.QuestionListBean> questionList) {
        if (questionList == null) {
            return null;
        }
        ArrayList<PaperQuestionDetailDb> resultList = new ArrayList<>();
        for (PaperQuestionDetail.QuestionListBean questionListBean : questionList) {
            PaperQuestionDetailDb detailDb = toQuestionDetailDb(paperId, ownerId, questionListBean);
            resultList.add(detailDb);
        }
        return resultList;

    }

    /**
     * Flattens a bean into a row keyed by question id, paper and owner. A bean with a null id
     * makes Objects.requireNonNull throw NullPointerException, which aborts the whole list being
     * saved after savePaperQuestions has already deleted the old rows. Nested lists that are null
     * or empty become empty strings; non-empty ones become JSON through JsonUtils.toJson3.
     */
    public final PaperQuestionDetailDb toQuestionDetailDb(
            String paperId, String ownerId, PaperQuestionDetail.QuestionListBean questionListBean) {
        String knowledge = "";
        if (!ListUtils.isEmpty(questionListBean.getKnowledges())) {
            knowledge = JsonUtils.toJson3(questionListBean.getKnowledges());
        }
        String xbAnswerPics = "";
        if (!ListUtils.isEmpty(questionListBean.getXbAnswerPics())) {
            xbAnswerPics = JsonUtils.toJson3(questionListBean.getXbAnswerPics());
        }
        String remarks = "";
        if (!ListUtils.isEmpty(questionListBean.getRemark())) {
            remarks = JsonUtils.toJson3(questionListBean.getRemark());
        }
        String remarks2 = "";
        if (!ListUtils.isEmpty(questionListBean.getRemark2())) {
            remarks2 = JsonUtils.toJson3(questionListBean.getRemark2());
        }
        String classAndDetails = "";
        if (!ListUtils.isEmpty(questionListBean.getClassAnswerDetails())) {
            classAndDetails = JsonUtils.toJson3(questionListBean.getClassAnswerDetails());
        }

        // Arguments are positional and must match the PaperQuestionDetailDb constructor exactly;
        // several neighbouring ones share a type (the Float and Integer groups), so swapping two
        // would compile and store the values in the wrong columns.
        return new PaperQuestionDetailDb(
                Objects.requireNonNull(questionListBean.getId()),
                paperId,
                ownerId,
                questionListBean.getName(),
                questionListBean.getScoreS(),
                Float.valueOf(questionListBean.getManfen()),
                Boolean.valueOf(questionListBean.isNotSelect()),
                Integer.valueOf(questionListBean.getType()),
                Integer.valueOf(questionListBean.getAdditionalType()),
                GreenDaoUtils.toJson(questionListBean.getPictures()),
                questionListBean.getMyAnswer(),
                questionListBean.getAnswer(),
                GreenDaoUtils.toJson(questionListBean.getMyAnswerPics()),
                xbAnswerPics,
                GreenDaoUtils.toJson(questionListBean.getNotePics()),
                questionListBean.getNoteText(),
                remarks,
                remarks2,
                Float.valueOf(questionListBean.getClassScoreRate()),
                Float.valueOf(questionListBean.getGradeScoreRate()),
                classAndDetails,
                Integer.valueOf(questionListBean.getDifficulty()),
                Integer.valueOf(questionListBean.getIsWrong()),
                knowledge,
                questionListBean.getQuestionStatistics(),
                Float.valueOf(questionListBean.getScore()));


    }

    /**
     * Null or empty input yields null, so every load path reports no questions as null rather than
     * as an empty list.
     */
    @Nullable
    public final List<PaperQuestionDetail.QuestionListBean> toQuestionListBeans(
            List<PaperQuestionDetailDb> questionListDb) {
        if (questionListDb == null || questionListDb.isEmpty()) {
            return null;
        }
        ArrayList<PaperQuestionDetail.QuestionListBean> resultList = new ArrayList<>();
        for (PaperQuestionDetailDb id : questionListDb) {
            PaperQuestionDetail.QuestionListBean staticExam = INSTANCE.toQuestionListBean(id);
            resultList.add(staticExam);
        }
        return resultList;
    }

    /**
     * Besides the singleton's monitor, it also locks the DAO object returned here, so code that
     * synchronizes on that same object cannot run while the header and question rows are being
     * replaced.
     */
    public final synchronized void savePaperDetail(@NotNull String paperId,
                                                   @NotNull String ownerId,
                                                   @Nullable PaperQuestionDetail paperQuestionDetailDb) {
        synchronized (StudentDataBase.Companion.getOrCreateDatabase().paperQuestionAnalysisDao()){
            // Every analysis row of this owner is cleared through deleteByPaperId, not only this
            // paper's, and this happens before the null check. A null detail therefore still wipes
            // the owner's stored header.
            StudentDataBase.Companion.getOrCreateDatabase().paperQuestionAnalysisDao().deleteByPaperId(ownerId);
            if (paperQuestionDetailDb == null) {
                return;
            } else {
                PaperQuestionAnalysisDb paperQuestionAnalysisDb = INSTANCE.toAnalysisDb(paperId,
                        ownerId,
                        paperQuestionDetailDb);
                if (paperQuestionAnalysisDb != null) {
                    StudentDataBase.Companion.getOrCreateDatabase().paperQuestionAnalysisDao().insert(paperQuestionAnalysisDb);
                }
            }
        }
    }

    /**
     * Sets the note text and the note pictures, stored as JSON via GreenDaoUtils.toJson, on the
     * question rows matching questionId. An empty or null id returns early, so no update query
     * runs.
     */
    public final synchronized void updateQuestionNotes(@NotNull String questionId, @Nullable String noteText,
                                                       @Nullable List<String> notePics) {
        if (TextUtils.isEmpty(questionId))return;
        StudentDataBase.Companion.getOrCreateDatabase().paperQuestionDetailDao().updateNote(noteText, GreenDaoUtils.toJson(notePics), questionId);
    }

    public final synchronized void deleteQuestionAnalysis(
            @NotNull String paperId, @NotNull String userId) {
        // Calls updateQuestionStat with the value 2 on the analysis row instead of a delete. The
        // question rows in paperQuestionDetailDao are left as they are.
        StudentDataBase.Companion.getOrCreateDatabase().paperQuestionAnalysisDao().updateQuestionStat(2, userId,
                paperId);
    }
}
