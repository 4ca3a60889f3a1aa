package com.allalix.exam.enums;

/**
 * The five difficulty levels of a paper's questions, as the lost-score analysis names them
 * (the same labels ExamUtils.rateDifficulty gives).
 */
public enum QuestionDifficulty {
    EASY("容易"),
    LESS_EASY("较易"),
    MIDDLE("中等"),
    LESS_HARD("较难"),
    HARD("困难");

    private final String value;

    QuestionDifficulty(String value) {
        this.value = value;
    }

    /**
     * The level of a question's difficulty, or null when the value names none.
     */
    public static QuestionDifficulty getEnum(String value) {
        for (QuestionDifficulty difficulty : values()) {
            if (difficulty.value.equals(value)) {
                return difficulty;
            }
        }
        return null;
    }
}
