/*
 * Carries a subject code, a boolean flag for that subject and a map of timeline data keyed by
 * integer. Every field has both a getter and a setter, so one instance can be filled in steps and
 * then passed on.
 */
package com.allalix.yxrequest.knowledgeBase.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * Whether the timeline of a subject has been read, with the timelines by subject.
 */
public class KnowledgeTimeLineEventBean implements Serializable {
    private int subject;
    private boolean subjectFlag;
    /**
     * The values are typed Object, so a reader must cast each entry back to the type that was put
     * in.
     */
    private Map<Integer, Object> mTimeLineDatas;

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public boolean getSubjectFlag() {
        return subjectFlag;
    }

    public void setSubjectFlag(boolean subjectFlag) {
        this.subjectFlag = subjectFlag;
    }

    public Map<Integer, Object> getmTimeLineDatas() {
        return mTimeLineDatas;
    }

    /**
     * The getter and setter names differ in case: the getter is getmTimeLineDatas and the setter
     * is setMTimeLineDatas.
     */
    public void setMTimeLineDatas(Map<Integer, Object> mTimeLineDatas) {
        this.mTimeLineDatas = mTimeLineDatas;
    }
}
