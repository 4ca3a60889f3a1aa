/*
 * Read-only config whose category holds a list of
 * ExamQuestionBookConfig.ExamQuestionBookConfigPeriod, reusing that type rather than declaring its
 * own.
 */
package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

public class ExamPaperConfig implements Serializable {
    private ExamPaperConfigCategory category;

    public ExamPaperConfigCategory getCategory() {
        return category;
    }

    public static class ExamPaperConfigCategory implements Serializable {
        /**
         * Null, not empty, when absent.
         */
        private List<ExamQuestionBookConfig.ExamQuestionBookConfigPeriod> children;

        public List<ExamQuestionBookConfig.ExamQuestionBookConfigPeriod> getChildren() {
            return children;
        }
    }
}
