package com.allalix.exam.enums;

/**
 * The group a question falls in by its analysis tag: scored, lost, or where points can be raised.
 */
public enum QuestionLostScoreType {
    GET_SCORE("得分题"),
    LOST_SCORE("失分题"),
    CAN_RAISE("提分题");

    private final String value;

    QuestionLostScoreType(String value) {
        this.value = value;
    }

    /**
     * The group of a question's tag, or null when the tag names none.
     */
    public static QuestionLostScoreType getEnum(String value) {
        for (QuestionLostScoreType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
