/*
 * Holds a membership review summary as the server returns it: a count, an average score and a list
 * of CommentsBean entries. Every member is a plain field with its getter and setter, and nothing
 * is computed. Total and avgScore are therefore kept as sent and need not match the size or mean
 * of comments.
 */
package com.allalix.yxrequest.activities.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Users' reviews of the membership: how many, the average score and the comments.
 */
public class MemberReview implements Serializable {
    private int total;
    private float avgScore;
    /**
     * Stays null until set, so a response without this list leaves callers a null rather than an
     * empty list.
     */
    private List<CommentsBean> comments;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public float getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(float avgScore) {
        this.avgScore = avgScore;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentsBean> comments) {
        this.comments = comments;
    }

    /**
     * One review comment. Its score is a float like avgScore, and each field keeps whatever value
     * was last assigned.
     */
    public static class CommentsBean implements Serializable {
        private String name;
        private String schoolName;
        private String comment;
        private float score;
        /**
         * A plain long whose unit this class does not fix; it is 0 when never set.
         */
        private long commentTime;
        private int functionPoint;
        private String anchor;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public long getCommentTime() {
            return commentTime;
        }

        public void setCommentTime(long commentTime) {
            this.commentTime = commentTime;
        }

        public int getFunctionPoint() {
            return functionPoint;
        }

        public void setFunctionPoint(int functionPoint) {
            this.functionPoint = functionPoint;
        }

        /** The paging cursor of this comment: the next page starts after it. */
        public String getAnchor() {
            return anchor;
        }
    }
}
