package com.allalix.app_tools.error.present;

/**
 * The subject code the knowledge-prediction service takes (PredictReq.subject), from a subject name.
 */
public enum PredictSubject {
    CHINESE("语文", "1"),
    MATH("数学", "2"),
    ENGLISH("英语", "3"),
    PHYSICS("物理", "4"),
    CHEMISTRY("化学", "5"),
    BIOLOGY("生物", "6"),
    HISTORY("历史", "7"),
    GEOGRAPHY("地理", "8"),
    POLITICS("政治", "9");

    private final String subject;
    private final String code;

    PredictSubject(String subject, String code) {
        this.subject = subject;
        this.code = code;
    }

    /** An unknown subject gives an empty code, which PredictReq also starts with. */
    public static String getName(String subject) {
        for (PredictSubject s : values()) {
            if (s.subject.equals(subject)) {
                return s.code;
            }
        }
        return "";
    }
}
