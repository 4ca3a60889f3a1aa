/*
 * Serializable holder for intelligent-practice statistics over a period: type codes, a time label,
 * start and end times, question, right and wrong counts, and a list of DifficultyInfo entries that
 * split counts by difficulty. Every accessor stores or returns its field unchanged.
 */
package com.allalix.yxrequest.raise.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 智能刷题统计
 */
public class IntelligentExerciseCountItem implements Serializable {

  private int dateType;
  private int targetType;
  private String time;
  private long startTime;
  private long endTime;
  /**
   * The three counts are independent fields; nothing here checks that right plus wrong equals the
   * question count.
   */
  private int practiceQuestionCount;
  private int practiceRightCount;
  private int practiceWrongCount;
  /**
   * Stored by reference; reads null until setDifficultyInfos is called.
   */
  private List<DifficultyInfo> difficultyInfos;

  public void setTime(String time) {
    this.time = time;
  }

  public void setDateType(int dateType) {
    this.dateType = dateType;
  }

  public void setTargetType(int targetType) {
    this.targetType = targetType;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public void setPracticeQuestionCount(int practiceQuestionCount) {
    this.practiceQuestionCount = practiceQuestionCount;
  }

  public void setPracticeRightCount(int practiceRightCount) {
    this.practiceRightCount = practiceRightCount;
  }

  public void setPracticeWrongCount(int practiceWrongCount) {
    this.practiceWrongCount = practiceWrongCount;
  }

  public void setDifficultyInfos(List<DifficultyInfo> difficultyInfos) {
    this.difficultyInfos = difficultyInfos;
  }

  public String getTime() {
    return time;
  }

  public int getDateType() {
    return dateType;
  }

  public int getTargetType() {
    return targetType;
  }

  public long getStartTime() {
    return startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  public int getPracticeQuestionCount() {
    return practiceQuestionCount;
  }

  public int getPracticeRightCount() {
    return practiceRightCount;
  }

  public int getPracticeWrongCount() {
    return practiceWrongCount;
  }

  public List<DifficultyInfo> getDifficultyInfos() {
    return difficultyInfos;
  }

  /**
   * Static and Serializable, so entries of difficultyInfos serialize with the outer item without
   * being tied to an outer instance. Each entry pairs a difficulty code with its own question and
   * right counts.
   */
  public static class DifficultyInfo implements Serializable {

    private int difficulty;
    private int questionCount;
    /**
     * As with the outer counts, rightCount is not checked against questionCount.
     */
    private int rightCount;

    public void setDifficulty(int difficulty) {
      this.difficulty = difficulty;
    }

    public void setRightCount(int rightCount) {
      this.rightCount = rightCount;
    }

    public void setQuestionCount(int questionCount) {
      this.questionCount = questionCount;
    }

    public int getDifficulty() {
      return difficulty;
    }

    public int getRightCount() {
      return rightCount;
    }

    public int getQuestionCount() {
      return questionCount;
    }
  }
}
