/*
 * Page of PK summaries: total is a stored count, and details holds DetailsBean entries. Each entry
 * carries its own ParticipatorsBean list of per-child results. Every field has a getter only.
 */
package com.allalix.yxrequest.raise.entity.pk;

import java.io.Serializable;
import java.util.List;

public class PkList implements Serializable {
    /**
     * total is stored apart from details, so nothing here makes it equal details.size(); use it
     * for the overall count, not as the list length.
     */
    private int total;
    private List<DetailsBean> details;

    public int getTotal() {
        return total;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    public static class DetailsBean implements Serializable {
        private String id;
        private String organizer;
        /**
         * Per-participant results as objects, unlike JoinPk, whose participators are plain name
         * strings.
         */
        private List<ParticipatorsBean> participators;
        /**
         * Question count stored as a number rather than a list, so nothing here can check it
         * against actual questions.
         */
        private int questionNum;
        private String knowledgeName;
        private long startTime;
        private long endTime;
        private boolean isDone;

        public String getId() {
            return id;
        }

        public String getOrganizer() {
            return organizer;
        }

        public List<ParticipatorsBean> getParticipators() {
            return participators;
        }

        public int getQuestionNum() {
            return questionNum;
        }

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public boolean isIsDone() {
            return isDone;
        }

        /**
         * One child in a PK: right answers and the time spent answering, in ms.
         */
        public static class ParticipatorsBean implements Serializable {
            private String name;
            private int rightNum;
            private long duration;

            public String getName() {
                return name;
            }

            public int getRightNum() {
                return rightNum;
            }

            public long getDuration() {
                return duration;
            }
        }
    }
}
