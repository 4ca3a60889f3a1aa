package com.allalix.yxrequest.v3.enums;

/**
 * The four analyses a non-member may pick on the score report (option A to D); the server sends and
 * takes the constant's name (M3Choice). Each carries its option letter and its wording for the
 * student and the parent client.
 */
public enum NotMemberAnalysisSelection {
    BEST_SUBJECT_EXCELLENT_LEVEL("A", "我的优势学科有多优秀", "孩子的优势学科有多优秀"),
    WROST_SUBJECT_BAD_LEVEL("B", "我的短板学科差在哪里", "孩子的短板学科差在哪里"),
    BEST_SIBJECT_SHINING_POINT("C", "我的优势学科亮点在哪里", "孩子的优势学科亮点在哪里"),
    WROST_SUBJECT_BAD_POINT("D", "我的短板学科问题在哪里", "孩子的短板学科问题在哪里");

    private final String option;
    private final String student;
    private final String parent;

    NotMemberAnalysisSelection(String option, String student, String parent) {
        this.option = option;
        this.student = student;
        this.parent = parent;
    }

    public String getOption() {
        return option;
    }

    public String getStudent() {
        return student;
    }

    public String getParent() {
        return parent;
    }
}
