/*
 * Serializable holder for an exercise result over a period: type codes, a time label, start and
 * end times, a count of practiced knowledge points, a float canRaise value, and a list of
 * per-point KnowledgeInfo records with a level before and after. Accessors store and return fields
 * unchanged; nothing here derives one value from another.
 */
package com.allalix.yxrequest.raise.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 练习结果信息
 */
public class ExerciseResultItem implements Serializable {
  private int targetType;
  private int dateType;
  private String time;
  private long startTime;
  private long endTime;
  /**
   * Kept separately from knowledgeInfos; nothing here keeps this count equal to the list's size.
   */
  private int practiceKnowledgeCount;
  private float canRaise;
  /**
   * Stored by reference as given; reads null until setKnowledgeInfos is called.
   */
  private List<KnowledgeInfo> knowledgeInfos;

  public void setDateType(int dateType) {
    this.dateType = dateType;
  }

  public void setTargetType(int targetType) {
    this.targetType = targetType;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public void setPracticeKnowledgeCount(int practiceKnowledgeCount) {
    this.practiceKnowledgeCount = practiceKnowledgeCount;
  }

  public void setCanRaise(float canRaise) {
    this.canRaise = canRaise;
  }

  public void setKnowledgeInfos(List<KnowledgeInfo> knowledgeInfos) {
    this.knowledgeInfos = knowledgeInfos;
  }


  public int getDateType() {
    return dateType;
  }

  public int getTargetType() {
    return targetType;
  }

  public String getTime() {
    return time;
  }

  public long getStartTime() {
    return startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  public int getPracticeKnowledgeCount() {
    return practiceKnowledgeCount;
  }

  public float getCanRaise() {
    return canRaise;
  }

  public List<KnowledgeInfo> getKnowledgeInfos() {
    return knowledgeInfos;
  }

  /**
   * Static and Serializable, so entries can sit in knowledgeInfos and be serialized along with the
   * outer object without holding a reference to an outer instance.
   */
  public static class KnowledgeInfo implements Serializable {
    private long knowledgeId;
    private String knowledgeName;
    /**
     * Two level snapshots per point; the class computes no difference between them.
     */
    private int levelBefore;
    private int levelAfter;

    public void setKnowledgeId(long knowledgeId) {
      this.knowledgeId = knowledgeId;
    }

    public void setKnowledgeName(String knowledgeName) {
      this.knowledgeName = knowledgeName;
    }

    public void setLevelBefore(int levelBefore) {
      this.levelBefore = levelBefore;
    }

    public void setLevelAfter(int levelAfter) {
      this.levelAfter = levelAfter;
    }

    public long getKnowledgeId() {
      return knowledgeId;
    }

    public String getKnowledgeName() {
      return knowledgeName;
    }

    public int getLevelBefore() {
      return levelBefore;
    }

    public int getLevelAfter() {
      return levelAfter;
    }
  }

}
