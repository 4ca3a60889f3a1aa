/*
 * Serializable holder for one error-question statistics entry: target and date type codes, a time
 * label, start and end times and three counters. Every accessor just stores or returns its field.
 */
package com.allalix.yxrequest.raise.entity;

import java.io.Serializable;

/**
 * 刷题统计
 */
public class ErrorExerciseCountItem implements Serializable {

  private int targetType;
  private int dateType;
  /**
   * The text label and the start and end longs are set separately; nothing ties them together or
   * checks that start comes before end.
   */
  private String time;
  private long startTime;
  private long endTime;
  /**
   * The counters are ints that default to 0 when never set; no setter rejects negative values.
   */
  private int cuotiUsageCount;
  private int masterCuotiCount;
  private int addNoteCount;

  public void setTargetType(int targetType) {
    this.targetType = targetType;
  }

  public void setDateType(int dateType) {
    this.dateType = dateType;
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

  public void setCuotiUsageCount(int cuotiUsageCount) {
    this.cuotiUsageCount = cuotiUsageCount;
  }

  public void setMasterCuotiCount(int masterCuotiCount) {
    this.masterCuotiCount = masterCuotiCount;
  }

  public void setAddNoteCount(int addNoteCount) {
    this.addNoteCount = addNoteCount;
  }

  public int getTargetType() {
    return targetType;
  }

  public int getDateType() {
    return dateType;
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

  public int getCuotiUsageCount() {
    return cuotiUsageCount;
  }

  public int getMasterCuotiCount() {
    return masterCuotiCount;
  }

  public int getAddNoteCount() {
    return addNoteCount;
  }
}
