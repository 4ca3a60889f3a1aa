package com.allalix.app_tools.error.present;

/**
 * The grade code the knowledge-prediction service takes (PredictReq.grade), from a question's period.
 */
public enum PredictGrade {
    PRIMARY("小学", "1"),
    JUNIOR("初中", "7"),
    SENIOR("高中", "10");

    private final String period;
    private final String code;

    PredictGrade(String period, String code) {
        this.period = period;
        this.code = code;
    }

    /** An unknown period gives an empty grade, which PredictReq also starts with. */
    public static String getGrade(String period) {
        for (PredictGrade grade : values()) {
            if (grade.period.equals(period)) {
                return grade.code;
            }
        }
        return "";
    }
}
