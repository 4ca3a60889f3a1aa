/*
 * Describes a book's knowledge timeline: which book it is (id, press version name, book name), a
 * flag, and the ordered knowledge points with the child's progress on each. The three book fields
 * have setters, so the chosen book can be changed in place. The flag and the timeline can only be
 * read.
 */
package com.allalix.yxrequest.knowledgeBase.entity;

import java.io.Serializable;
import java.util.List;

public class KnowledgeTimeLine implements Serializable {
    /**
     * The id is a long, the same type as SetTimeLineBookReq.bookId and SubjectBook.BooksBean.id.
     */
    private long bookId;
    private String pressVersionName;
    private String bookName;
    private int flag;
    private List<TimelineBean> timeline;

    /**
     * This explicit no-argument constructor builds an empty object, with every field at its
     * default value (0, false or null).
     */
    public KnowledgeTimeLine() {
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getPressVersionName() {
        return pressVersionName;
    }

    public void setPressVersionName(String pressVersionName) {
        this.pressVersionName = pressVersionName;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getFlag() {
        return flag;
    }

    public List<TimelineBean> getTimeline() {
        return timeline;
    }

    /**
     * A knowledge point on the timeline, with the child's mastery (0 to 10) and whether it was
     * practised.
     */
    public static class TimelineBean implements Serializable {
        /**
         * knowledgeId is a long, like the book id above.
         */
        private long knowledgeId;
        private String knowledgeName;
        private int masteryLevel;
        private boolean hasPracticed;
        /**
         * Importance is kept as a double, so it can hold fractions, unlike the integer mastery
         * level.
         */
        private double importance;

        public long getKnowledgeId() {
            return knowledgeId;
        }

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public int getMasteryLevel() {
            return masteryLevel;
        }

        public boolean isHasPracticed() {
            return hasPracticed;
        }

        public double getImportance() {
            return importance;
        }
    }
}
