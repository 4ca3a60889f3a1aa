/*
 * Lists exam papers along with a totalNum count that is held separately and not tied to the list's
 * size. Each paper has a String id, a name, a subject, and download and view counts as ints that
 * read 0 when absent.
 */
package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

public class RaiseBookOverView implements Serializable {
    private List<ExamPaper> exampapers;
    private int totalNum;

    public List<ExamPaper> getExampapers() {
        return exampapers;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public static class ExamPaper implements Serializable {
        private String id;
        private String name;
        private String subject;
        private int downloadTime;
        private int viewTime;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSubject() {
            return subject;
        }

        public int getDownloadTime() {
            return downloadTime;
        }

        public int getViewTime() {
            return viewTime;
        }
    }
}
