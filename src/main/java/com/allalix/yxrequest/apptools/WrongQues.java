/*
 * Carries one wrong-question record: id, creation time, subject, grade, question and answer
 * images, answer text, knowledge points, difficulty, picture size, export and status counters, and
 * OCR text. String fields default to empty strings and image lists to empty lists. The setters
 * store whatever they are given, so several getters turn a null back into an empty string. The add
 * methods replace an image list with one that holds at most a single key instead of appending.
 * Knowledge records one linked knowledge point with its id, name, version and teaching material.
 */
package com.allalix.yxrequest.apptools;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WrongQues implements Serializable {
    private String qid = "";
    private String ctime = "";
    private String subject = "";
    private String grade = "";
    private List<String> pics = new ArrayList<>();
    /**
     * Unlike the image lists, this starts as null and stays null until setKnowledges is called, so
     * callers must check it before iterating.
     */
    private List<Knowledge> knowledges;
    private String answerStep = "";
    private List<String> answerStepPics = new ArrayList<>();
    private String myAnswer = "";
    private List<String> myAnswerPics = new ArrayList<>();
    private String period = "";
    private String qtype = "";
    private String from = "";
    private String mastery = "";
    /**
     * difficulty, picSize and exported start at 0 and status starts at 1. Nothing here limits
     * their ranges.
     */
    private int difficulty = 0;
    private long picSize = 0;
    private long exported = 0;
    private int status = 1;
    private String ocrResult = "";

    /**
     * Discards any existing step images. The list is recreated, then the key is added only if it
     * is non-empty, so passing an empty string or null leaves an empty list.
     */
    public void addAnswerStepPics(String key) {
        answerStepPics = new ArrayList<>();
        if (!TextUtils.isEmpty(key)) {
            answerStepPics.add(key);
        }
    }

    /**
     * Same replace-not-append rule for the answer images: a second call keeps only the newest key.
     */
    public void addMyAnswerPics(String key) {
        myAnswerPics = new ArrayList<>();
        if (!TextUtils.isEmpty(key)) {
            myAnswerPics.add(key);
        }
    }


    /**
     * Same rule for the question images. After addPic("a") and then addPic("b"), the list holds
     * only "b".
     */
    public void addPic(String key) {
        pics = new ArrayList<>();
        if (!TextUtils.isEmpty(key)) {
            pics.add(key);
        }
    }

    public String getAnswerStep() {
        // The getters for answerStep, from, mastery, myAnswer and qtype map null to an empty
        // string. The getters for ctime, grade, period, qid and subject return the stored value as
        // is, null included.
        return answerStep == null ? "" : answerStep;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this record. If a
     * setter stored null, this returns null.
     */
    public List<String> getAnswerStepPics() {
        return answerStepPics;
    }

    public String getCtime() {
        return ctime;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public long getExported() {
        return exported;
    }

    public String getFrom() {
        return from == null ? "" : from;
    }

    public String getGrade() {
        return grade;
    }

    public List<Knowledge> getKnowledges() {
        return knowledges;
    }

    public String getMastery() {
        return mastery == null ? "" : mastery;
    }

    public String getMyAnswer() {
        return myAnswer == null ? "" : myAnswer;
    }

    public List<String> getMyAnswerPics() {
        return myAnswerPics;
    }

    public String getOcrResult() {
        // TextUtils.isEmpty covers both null and empty, so this never returns null.
        if (TextUtils.isEmpty(ocrResult)) {
            return "";
        }
        return ocrResult;
    }

    public String getPeriod() {
        return period;
    }

    public long getPicSize() {
        return picSize;
    }

    public List<String> getPics() {
        return pics;
    }

    public String getQid() {
        return qid;
    }

    public String getQtype() {
        return qtype == null ? "" : qtype;
    }

    public int getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public void setAnswerStep(String answerStep) {
        this.answerStep = answerStep;
    }

    /**
     * Stores the given list directly, including null, and the getter returns it unchanged.
     */
    public void setAnswerStepPics(List<String> answerStepPics) {
        this.answerStepPics = answerStepPics;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public void setExported(long exported) {
        this.exported = exported;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setKnowledges(List<Knowledge> knowledges) {
        this.knowledges = knowledges;
    }

    public void setMastery(String mastery) {
        this.mastery = mastery;
    }

    public void setMyAnswer(String myAnswer) {
        this.myAnswer = myAnswer;
    }

    public void setMyAnswerPics(List<String> myAnswerPics) {
        this.myAnswerPics = myAnswerPics;
    }

    public void setOcrResult(String ocr_result) {
        this.ocrResult = ocr_result;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setPicSize(long picSize) {
        this.picSize = picSize;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public void setQtype(String qtype) {
        this.qtype = qtype;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Sets only qid. Every other field keeps its default.
     */
    public WrongQues(String qid) {
        this.qid = qid;
    }

    @Override
    public String toString() {
        // Leaves out ctime, difficulty, exported, status and ocrResult, so two records can print
        // the same while differing in those fields.
        return "WrongQues{" +
                "qid='" + qid + '\'' +
                ", subject='" + subject + '\'' +
                ", grade='" + grade + '\'' +
                ", pics=" + pics +
                ", knowledges=" + knowledges +
                ", answerStep='" + answerStep + '\'' +
                ", answerStepPics=" + answerStepPics +
                ", myAnswer='" + myAnswer + '\'' +
                ", myAnswerPics=" + myAnswerPics +
                ", period='" + period + '\'' +
                ", qtype='" + qtype + '\'' +
                ", from='" + from + '\'' +
                ", mastery='" + mastery + '\'' +
                ", picSize=" + picSize +
                '}';
    }

    /**
     * Leaves qid as the empty default until setQid is called.
     */
    public WrongQues() {
    }

    /**
     * name has no default and starts null, but its getter returns an empty string for null, as do
     * the getters for version and teachingMaterial. id starts at 0.
     */
    public static class Knowledge implements Serializable {
       private long id;
        private String name ;
        private String version ="";
        private String teachingMaterial="";

        public long getId() {
            return id;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public String getTeachingMaterial() {
            return teachingMaterial == null ? "" : teachingMaterial;
        }

        public String getVersion() {
            return version == null ? "" : version;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTeachingMaterial(String teachingMaterial) {
            this.teachingMaterial = teachingMaterial;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
