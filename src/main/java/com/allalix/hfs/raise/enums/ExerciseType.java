/*
 * Maps question-type codes to constants and back. The numeric codes do not follow declaration
 * order: TYPE_CHOICE_MULTIPLE is 3 and TYPE_MULTIPLE_CHOICE is 1.
 */
package com.allalix.hfs.raise.enums;

public enum ExerciseType {

    TYPE_CHOICE_SINGLE(0),      // 单选题
    TYPE_CHOICE_MULTIPLE(3),      // 多选题
    TYPE_MULTIPLE_CHOICE(1),    // 不定项选择题
    TYPE_SUBJECTIVE(2);         // 主观题


    private int value;

    ExerciseType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Reverses getValue with explicit cases, so any code outside 0 to 3 yields null and callers
     * must check for it.
     */
    public static ExerciseType getType(int value) {
        switch (value) {
            case 0:
                return TYPE_CHOICE_SINGLE;
            case 1:
                return TYPE_MULTIPLE_CHOICE;
            case 2:
                return TYPE_SUBJECTIVE;
            case 3:
                return TYPE_CHOICE_MULTIPLE;
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

}
