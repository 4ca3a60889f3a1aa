/*
 * Holds one question's row of the PAPER_QUESTION_DETAIL_DB table as a Serializable bean whose
 * fields are all String or boxed types, so any of them can be null and map to SQL NULL.
 * PaperQuestionDetailDbDao writes each field through the getters and reads rows back either
 * through the 24-argument constructor or through the setters. questionId is the primary key. The
 * class has no logic beyond storing and returning values.
 */
package com.allalix.hfs.greendao.student;

import java.io.Serializable;

/**
 * Every field is a String or a boxed number or Boolean, and all of these are Serializable, so Java
 * serialization covers the whole object without extra work.
 */
public class PaperQuestionDetailDb implements Serializable {

  private String examId;
  private String paperId;
  /**
   * Primary key of the row. The DAO treats a null value as "no key", and because the table
   * declares QUESTION_ID NOT NULL, inserting an instance that still has a null here fails in
   * SQLite.
   */
  private String questionId;
  private String name;
  /**
   * Stored as a REAL column via bindDouble and read back with getFloat, so a value such as 2.5f
   * round-trips exactly.
   */
  private Float score;
  /**
   * 满分
   */
  private Float manfen;
  /**
   * Persisted as INTEGER 1 or 0. A null stays SQL NULL rather than turning into false.
   */
  private Boolean notSelect;
  /**
   * No range is enforced here or in the DAO, so any int round-trips unchanged.
   */
  private Integer type;
  private Integer additionalType;
  /**
   * Kept and stored as one opaque TEXT value; nothing here splits or parses it.
   */
  private String pictures;
  private String myAnswer;
  private String answer;
  private String myAnswerPics;
  private String xbAnswerPics;
  private String notePics;
  private String noteText;
  private String remark;
  private String remark2;
  /**
   * Stored as REAL with no bounds check, so out-of-range values are persisted as given.
   */
  private Float classScoreRate;
  private Float gradeScoreRate;
  private String classAnswerDetails;
  private Integer difficulty;
  private Boolean isWrong;

  /**
   * 默认值为null
   */
  private Boolean hideXbAnswer;

  /**
   * Leaves every field null, including the key.
   */
  public PaperQuestionDetailDb() {
  }

  /**
   * Sets only the key and leaves the other 23 fields null.
   */
  public PaperQuestionDetailDb(String questionId) {
    this.questionId = questionId;
  }

  /**
   * Parameter order matches column ordinals 0 to 23 because the DAO's readEntity passes cursor
   * columns positionally. Reordering parameters without changing that call swaps values silently
   * wherever neighbours share a type, such as score and manfen.
   */
  public PaperQuestionDetailDb(String examId, String paperId, String questionId, String name,
      Float score, Float manfen, Boolean notSelect, Integer type, Integer additionalType,
      String pictures, String myAnswer, String answer, String myAnswerPics, String xbAnswerPics,
      String notePics, String noteText, String remark, String remark2, Float classScoreRate,
      Float gradeScoreRate, String classAnswerDetails, Integer difficulty, Boolean isWrong,
      Boolean hideXbAnswer) {
    this.examId = examId;
    this.paperId = paperId;
    this.questionId = questionId;
    this.name = name;
    this.score = score;
    this.manfen = manfen;
    this.notSelect = notSelect;
    this.type = type;
    this.additionalType = additionalType;
    this.pictures = pictures;
    this.myAnswer = myAnswer;
    this.answer = answer;
    this.myAnswerPics = myAnswerPics;
    this.xbAnswerPics = xbAnswerPics;
    this.notePics = notePics;
    this.noteText = noteText;
    this.remark = remark;
    this.remark2 = remark2;
    this.classScoreRate = classScoreRate;
    this.gradeScoreRate = gradeScoreRate;
    this.classAnswerDetails = classAnswerDetails;
    this.difficulty = difficulty;
    this.isWrong = isWrong;
    this.hideXbAnswer = hideXbAnswer;
  }

  public String getExamId() {
    return examId;
  }

  public void setExamId(String examId) {
    this.examId = examId;
  }

  public String getPaperId() {
    return paperId;
  }

  public void setPaperId(String paperId) {
    this.paperId = paperId;
  }

  public String getQuestionId() {
    return questionId;
  }

  /**
   * Update and delete by entity find the row through the DAO's getKey, which returns this value.
   * Changing it on a loaded instance therefore points those operations at a different row.
   */
  public void setQuestionId(String questionId) {
    this.questionId = questionId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Float getScore() {
    return score;
  }

  public void setScore(Float score) {
    this.score = score;
  }

  public Float getManfen() {
    return manfen;
  }

  public void setManfen(Float manfen) {
    this.manfen = manfen;
  }

  public Boolean getNotSelect() {
    return notSelect;
  }

  public void setNotSelect(Boolean notSelect) {
    this.notSelect = notSelect;
  }

  public Integer getType() {
    return type;
  }

  public void setType(Integer type) {
    this.type = type;
  }

  public Integer getAdditionalType() {
    return additionalType;
  }

  public void setAdditionalType(Integer additionalType) {
    this.additionalType = additionalType;
  }

  public String getPictures() {
    return pictures;
  }

  public void setPictures(String pictures) {
    this.pictures = pictures;
  }

  public String getMyAnswer() {
    return myAnswer;
  }

  public void setMyAnswer(String myAnswer) {
    this.myAnswer = myAnswer;
  }

  public String getAnswer() {
    return answer;
  }

  public void setAnswer(String answer) {
    this.answer = answer;
  }

  public String getMyAnswerPics() {
    return myAnswerPics;
  }

  public void setMyAnswerPics(String myAnswerPics) {
    this.myAnswerPics = myAnswerPics;
  }

  public String getXbAnswerPics() {
    return xbAnswerPics;
  }

  public void setXbAnswerPics(String xbAnswerPics) {
    this.xbAnswerPics = xbAnswerPics;
  }

  public String getNotePics() {
    return notePics;
  }

  public void setNotePics(String notePics) {
    this.notePics = notePics;
  }

  public String getNoteText() {
    return noteText;
  }

  public void setNoteText(String noteText) {
    this.noteText = noteText;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public String getRemark2() {
    return remark2;
  }

  public void setRemark2(String remark2) {
    this.remark2 = remark2;
  }

  public Float getClassScoreRate() {
    return classScoreRate;
  }

  public void setClassScoreRate(Float classScoreRate) {
    this.classScoreRate = classScoreRate;
  }

  public Float getGradeScoreRate() {
    return gradeScoreRate;
  }

  public void setGradeScoreRate(Float gradeScoreRate) {
    this.gradeScoreRate = gradeScoreRate;
  }

  public String getClassAnswerDetails() {
    return classAnswerDetails;
  }

  public void setClassAnswerDetails(String classAnswerDetails) {
    this.classAnswerDetails = classAnswerDetails;
  }

  public Integer getDifficulty() {
    return difficulty;
  }

  public void setDifficulty(Integer difficulty) {
    this.difficulty = difficulty;
  }

  /**
   * The DAO calls this getter and setIsWrong by these exact names when it binds and reads the
   * IS_WRONG column.
   */
  public Boolean getIsWrong() {
    return isWrong;
  }

  public void setIsWrong(Boolean isWrong) {
    this.isWrong = isWrong;
  }

  /**
   * Returns null when the value was never set or the column is NULL, so unboxing it straight into
   * a boolean throws NullPointerException.
   */
  public Boolean getHideXbAnswer() {
    return hideXbAnswer;
  }

  public void setHideXbAnswer(Boolean hideXbAnswer) {
    this.hideXbAnswer = hideXbAnswer;
  }
}
