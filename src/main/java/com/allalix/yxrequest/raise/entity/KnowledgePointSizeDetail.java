/*
 * Serializable pair of counters, the total of practiced knowledge points and the number of weak
 * points left, each with a plain getter and setter.
 */
package com.allalix.yxrequest.raise.entity;

import java.io.Serializable;

/**
 * 练过的知识点和剩余的薄弱知识点
 */
public class KnowledgePointSizeDetail implements Serializable {
  private int practiceKnowledgeTotal;
  /**
   * Both ints default to 0 if never set.
   */
  private int leftWeakKnowledge;

  public void setPracticeKnowledgeTotal(int practiceKnowledgeTotal) {
    this.practiceKnowledgeTotal = practiceKnowledgeTotal;
  }

  public void setLeftWeakKnowledge(int leftWeakKnowledge) {
    this.leftWeakKnowledge = leftWeakKnowledge;
  }

  public int getPracticeKnowledgeTotal() {
    return practiceKnowledgeTotal;
  }

  public int getLeftWeakKnowledge() {
    return leftWeakKnowledge;
  }
}
