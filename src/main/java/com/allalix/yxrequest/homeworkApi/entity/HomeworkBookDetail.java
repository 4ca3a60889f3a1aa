package com.allalix.yxrequest.homeworkApi.entity;

import java.io.Serializable;
import java.util.List;

public class HomeworkBookDetail implements Serializable {
    private String subject;
    private String period;
    private String pressVersion;
    private int grade;
    private List<HomeworkBookChapter> chapters;

    public String getSubject() {
        return subject;
    }

    public String getPeriod() {
        return period;
    }

    public String getPressVersion() {
        return pressVersion;
    }

    public int getGrade() {
        return grade;
    }

    public List<HomeworkBookChapter> getChapters() {
        return chapters;
    }

    public static class HomeworkBookChapter implements Serializable {
        private String name;
        private List<String> chapters;

        public String getName() {
            return name;
        }

        public List<String> getChapters() {
            return chapters;
        }
    }
}
