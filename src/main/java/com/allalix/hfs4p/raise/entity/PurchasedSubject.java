/*
 * Plain serializable holder for one purchased subject: an int subject code, start and end longs,
 * two remaining-try counters and a weak-knowledge count, each reached through a matching getter
 * and setter with no checks or logic.
 */
package com.allalix.hfs4p.raise.entity;

import java.io.Serializable;

/**
 * 已购课程
 */
public class PurchasedSubject implements Serializable {

  private int subject;
  private long start;
  private long end;
  /**
   * Both try counters are stored as given; nothing here keeps them from going negative.
   */
  private int mentorTryLeft;
  private int specTryLeft;
  private int weakKnowledgeSize;

  public void setSubject(int subject) {
    this.subject = subject;
  }

  public void setStart(long start) {
    this.start = start;
  }

  public void setEnd(long end) {
    this.end = end;
  }

  public void setMentorTryLeft(int mentorTryLeft) {
    this.mentorTryLeft = mentorTryLeft;
  }

  public void setSpecTryLeft(int specTryLeft) {
    this.specTryLeft = specTryLeft;
  }

  public void setWeakKnowledgeSize(int weakKnowledgeSize) {
    this.weakKnowledgeSize = weakKnowledgeSize;
  }

  public int getSubject() {
    return subject;
  }

  public long getStart() {
    return start;
  }

  public long getEnd() {
    return end;
  }

  public int getMentorTryLeft() {
    return mentorTryLeft;
  }

  public int getSpecTryLeft() {
    return specTryLeft;
  }

  public int getWeakKnowledgeSize() {
    return weakKnowledgeSize;
  }
}
