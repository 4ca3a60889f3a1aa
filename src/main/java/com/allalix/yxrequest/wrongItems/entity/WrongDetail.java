/*
 * Mutable data for one wrong question, with a getter and setter for every field, so any value can
 * be filled or replaced in place. Lists are kept by reference: a setter stores the list it is
 * given and a getter returns that same list, so edits through either side change this object.
 * KnowledgeDetail nests a list of VideoData, giving question, then knowledge points, then videos.
 * Both nested classes implement Serializable, so Java serialization of a WrongDetail can walk into
 * them.
 */
package com.allalix.yxrequest.wrongItems.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One wrong question: where it came from, the scores and answers, class and grade averages, the marks on the answer, the notes, and its knowledge points with their videos.
 */
public class WrongDetail implements Serializable {
    private String questionId;
    private String paperId;
    /**
     * questionId, paperId and examId are independent strings. No setter checks that they belong
     * together, so changing one leaves the others as they were.
     */
    private String examId;
    /**
     * examType is an int code and examTime a long; this class fixes neither the code's values nor
     * the time's unit.
     */
    private int examType;
    private String examName;
    private long examTime;
    private String semesterName;
    private String name;
    private String shortName;
    private int type;
    private int questionType;
    /**
     * score and realScore are two independent floats. No setter compares them, so any pair, such
     * as 5 and 7.5, is stored as given.
     */
    private float score;
    private float realScore;
    private String answer;
    /**
     * myAnswer and myAnswerArr are separate fields that nothing here keeps in step. Setting one
     * leaves the other unchanged, so code that edits an answer should set both.
     */
    private String myAnswer;
    private List<String> myAnswerArr;
    /**
     * A list of lists in which each inner list is one group of strings: [[A], [B, C]] holds two
     * groups, of one and two entries. Inner lists may be empty and the outer list may be null.
     */
    private List<List<String>> xbAnswers;
    /**
     * myAnswerPics is flat, while xbAnswerPics below is a list of lists like xbAnswers. Nothing
     * ties the sizes of these lists to each other.
     */
    private List<String> myAnswerPics;
    private List<List<String>> xbAnswerPics;
    private List<String> pictures;
    /**
     * An int rather than a boolean, so it can hold more than two values; this class gives those
     * values no names.
     */
    private int master;
    private boolean notSelect;
    /**
     * A note is a text plus a picture list. Both start null, so a question whose note was never
     * set reads null for each, not empty.
     */
    private String noteText;
    private List<String> notePics;
    /**
     * Class and grade figures each come as a count, a float score and an int manfen. Because the
     * score is a float, classScore / classManfen uses float division: 7.5 / 10 gives 0.75, while a
     * manfen of 0 gives Infinity or NaN instead of throwing.
     */
    private int classNum;
    private float classScore;
    private int classManfen;
    private int gradeNum;
    private float gradeScore;
    private int gradeManfen;
    /**
     * remark holds MarkInfo and remark2 holds MarkInfoNew. They are separate lists that nothing
     * here merges, so code that shows marks has to read both.
     */
    private List<MarkInfo> remark;
    private List<MarkInfoNew> remark2;
    /**
     * knowledge is a plain list of strings and knowledges is the detailed form with ids and
     * videos. Nothing links their entries, so their sizes and order may differ.
     */
    private List<String> knowledge;
    private List<KnowledgeDetail> knowledges;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public int getExamType() {
        return examType;
    }

    public void setExamType(int examType) {
        this.examType = examType;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public long getExamTime() {
        return examTime;
    }

    public void setExamTime(long examTime) {
        this.examTime = examTime;
    }

    public String getSemesterName() {
        return semesterName;
    }

    public void setSemesterName(String semesterName) {
        this.semesterName = semesterName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getRealScore() {
        return realScore;
    }

    public void setRealScore(float realScore) {
        this.realScore = realScore;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getMyAnswer() {
        return myAnswer;
    }

    public void setMyAnswer(String myAnswer) {
        this.myAnswer = myAnswer;
    }

    public List<String> getMyAnswerArr() {
        return myAnswerArr;
    }

    public void setMyAnswerArr(List<String> myAnswerArr) {
        this.myAnswerArr = myAnswerArr;
    }

    public List<List<String>> getXbAnswers() {
        return xbAnswers;
    }

    public void setXbAnswers(List<List<String>> xbAnswers) {
        this.xbAnswers = xbAnswers;
    }

    public List<String> getMyAnswerPics() {
        return myAnswerPics;
    }

    public void setMyAnswerPics(List<String> myAnswerPics) {
        this.myAnswerPics = myAnswerPics;
    }

    public List<List<String>> getXbAnswerPics() {
        return xbAnswerPics;
    }

    public void setXbAnswerPics(List<List<String>> xbAnswerPics) {
        this.xbAnswerPics = xbAnswerPics;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public int getMaster() {
        return master;
    }

    public void setMaster(int master) {
        this.master = master;
    }

    public boolean isNotSelect() {
        return notSelect;
    }

    public void setNotSelect(boolean notSelect) {
        this.notSelect = notSelect;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public List<String> getNotePics() {
        return notePics;
    }

    public void setNotePics(List<String> notePics) {
        this.notePics = notePics;
    }

    public int getClassNum() {
        return classNum;
    }

    public void setClassNum(int classNum) {
        this.classNum = classNum;
    }

    public float getClassScore() {
        return classScore;
    }

    public void setClassScore(float classScore) {
        this.classScore = classScore;
    }

    public int getClassManfen() {
        return classManfen;
    }

    public void setClassManfen(int classManfen) {
        this.classManfen = classManfen;
    }

    public int getGradeNum() {
        return gradeNum;
    }

    public void setGradeNum(int gradeNum) {
        this.gradeNum = gradeNum;
    }

    public float getGradeScore() {
        return gradeScore;
    }

    public void setGradeScore(float gradeScore) {
        this.gradeScore = gradeScore;
    }

    public int getGradeManfen() {
        return gradeManfen;
    }

    public void setGradeManfen(int gradeManfen) {
        this.gradeManfen = gradeManfen;
    }

    public List<MarkInfo> getRemark() {
        return remark;
    }

    public void setRemark(List<MarkInfo> remark) {
        this.remark = remark;
    }

    public List<MarkInfoNew> getRemark2() {
        return remark2;
    }

    public void setRemark2(List<MarkInfoNew> remark2) {
        this.remark2 = remark2;
    }

    public List<String> getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(List<String> knowledge) {
        this.knowledge = knowledge;
    }

    public List<KnowledgeDetail> getKnowledges() {
        return knowledges;
    }

    public void setKnowledges(List<KnowledgeDetail> knowledges) {
        this.knowledges = knowledges;
    }

    /**
     * One knowledge point: an id, a name and its videos. videos starts null and is stored by
     * reference, so check for null before iterating.
     */
    public static class KnowledgeDetail implements Serializable {
        private String id;
        private String name;
        private List<VideoData> videos;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<VideoData> getVideos() {
            return videos;
        }

        public void setVideos(List<VideoData> videos) {
            this.videos = videos;
        }
    }

    /**
     * One video by id, sectionId, name and from, all strings stored without checks. It implements
     * Serializable so it can be written as part of a KnowledgeDetail.
     */
    public static class VideoData implements Serializable {
        private String id;
        private String sectionId;
        private String name;
        private String from;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSectionId() {
            return sectionId;
        }

        public void setSectionId(String sectionId) {
            this.sectionId = sectionId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }
    }
}
