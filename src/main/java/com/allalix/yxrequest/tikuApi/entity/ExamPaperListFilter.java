package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

public class ExamPaperListFilter implements Serializable {
    private List<GradeFilter> grades;
    private List<String> year;

    public List<GradeFilter> getGrades() {
        return grades;
    }

    public List<String> getYear() {
        return year;
    }

    public static class GradeFilter implements Serializable {
        private int grade;
        private int type;

        public int getGrade() {
            return grade;
        }

        public int getType() {
            return type;
        }
    }
}
