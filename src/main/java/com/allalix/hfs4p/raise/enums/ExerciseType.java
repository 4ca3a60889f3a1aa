/*
 * Maps question kinds to integer codes that do not follow declaration order, so getType uses an
 * explicit switch and not ordinal(); toString gives the code as text, e.g. TYPE_CHOICE_MULTIPLE
 * prints "3".
 */
package com.allalix.hfs4p.raise.enums;

public enum ExerciseType {
    TYPE_CHOICE_SINGLE(0),//单选
    TYPE_CHOICE_MULTIPLE(3),//多选
    TYPE_MULTIPLE_CHOICE(1),//填空
    TYPE_SUBJECTIVE(2);//主观

    private int value = 0;

    private ExerciseType(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue; any code outside 0 to 3 returns null, so callers must check before use.
     */
    public static ExerciseType getType(int value) {
        ExerciseType stageType = null;
        switch (value) {
            case 0:
                stageType = TYPE_CHOICE_SINGLE;
                break;
            case 1:
                stageType = TYPE_MULTIPLE_CHOICE;
                break;
            case 2:
                stageType = TYPE_SUBJECTIVE;
                break;
            case 3:
                stageType = TYPE_CHOICE_MULTIPLE;
                break;
            default:
                break;
        }
        return stageType;
    }

}
