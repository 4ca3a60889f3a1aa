package com.allalix.yxrequest.raise.entity.pk;

import java.io.Serializable;
import java.util.List;

public class PkList implements Serializable {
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
        private List<String> participators;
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

        public List<String> getParticipators() {
            return participators;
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
    }
}
