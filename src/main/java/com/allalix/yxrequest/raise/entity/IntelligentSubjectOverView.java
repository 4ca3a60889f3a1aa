/*
 * Holds a list of per-subject summaries plus one account-wide flag, as plain getter/setter data
 * with no logic of its own. The outer object carries hasReceivedStudyCoin and a list of
 * SubjectOverView entries, and each entry describes one subject by its int code. Both classes
 * implement Serializable, so a whole overview can go through Java serialization as long as the
 * list instance set on it is serializable too.
 */
package com.allalix.yxrequest.raise.entity;

import java.io.Serializable;
import java.util.List;

public class IntelligentSubjectOverView implements Serializable{
    /**
     * Static nested, so an entry holds no reference to an enclosing overview and can be built,
     * stored or serialized on its own.
     */
    public static class SubjectOverView implements Serializable{
        /**
         * Read through isJoined() and written through setJoined(), not a getIsJoined pair; it
         * stays false until set.
         */
        private boolean isJoined;

        private String latestFinishedPracticeId;

        private String latestUnfinishedPracticeId;

        private int planMemberNum;

        private int subject;

        private int tryLeft;

        /**
         * A float, unlike the int counts around it; it reads 0.0f when never set.
         */
        private float weakKnowledgePointScore;

        private int weakKnowledgePointSize;

        public String getLatestFinishedPracticeId() {
            return latestFinishedPracticeId;
        }

        public String getLatestUnfinishedPracticeId() {
            return latestUnfinishedPracticeId;
        }

        public int getPlanMemberNum() {
            return planMemberNum;
        }

        public int getSubject() {
            return subject;
        }

        public int getTryLeft() {
            return tryLeft;
        }

        public float getWeakKnowledgePointScore() {
            return weakKnowledgePointScore;
        }

        public int getWeakKnowledgePointSize() {
            return weakKnowledgePointSize;
        }

        public boolean isJoined() {
            return isJoined;
        }

        public void setJoined(boolean joined) {
            isJoined = joined;
        }

        public void setLatestFinishedPracticeId(String latestFinishedPracticeId) {
            this.latestFinishedPracticeId = latestFinishedPracticeId;
        }

        public void setLatestUnfinishedPracticeId(String latestUnfinishedPracticeId) {
            this.latestUnfinishedPracticeId = latestUnfinishedPracticeId;
        }

        public void setPlanMemberNum(int planMemberNum) {
            this.planMemberNum = planMemberNum;
        }

        public void setSubject(int subject) {
            this.subject = subject;
        }

        public void setTryLeft(int tryLeft) {
            this.tryLeft = tryLeft;
        }

        public void setWeakKnowledgePointScore(float weakKnowPointScore) {
            this.weakKnowledgePointScore = weakKnowPointScore;
        }

        public void setWeakKnowledgePointSize(int weakKnowledgePointSize) {
            this.weakKnowledgePointSize = weakKnowledgePointSize;
        }
    }
    private boolean hasReceivedStudyCoin;

    /**
     * setSubjects stores the caller's list by reference without copying it, so later changes to
     * that list show up here; the field stays null until set.
     */
    private List<SubjectOverView> subjects;

    public List<SubjectOverView> getSubjects() {
        return subjects;
    }

    public boolean isHasReceivedStudyCoin() {
        return hasReceivedStudyCoin;
    }

    public void setHasReceivedStudyCoin(boolean hasReceivedStudyCoin) {
        this.hasReceivedStudyCoin = hasReceivedStudyCoin;
    }

    public void setSubjects(List<SubjectOverView> subjects) {
        this.subjects = subjects;
    }
}
