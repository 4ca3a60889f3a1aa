/*
 * Maps numeric subject codes and Chinese display names to subject constants, and falls back to
 * Others (code 10) whenever a code or name has no match.
 */
package com.allalix.hfs.enums;

public enum Subject {
    All(0, "全部"),
    Chinese(1, "语文"),
    Mathematics(2, "数学"),
    English(3, "英语"),
    Physics(4, "物理"),
    Chemistry(5, "化学"),
    Biology(6, "生物"),
    Politics(7, "政治"),
    History(8, "历史"),
    Geography(9, "地理"),
    Others(10, "其它"),
    Recomment(101,"推荐课"),
    Open(102,"公开课");

    private String name;
    private int value;

    Subject(int value, String name) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans the constants in declaration order and returns the one whose code is equal, for
     * example 5 gives Chemistry, while 42 gives Others.
     */
    public static Subject getEnum(int value) {
        for (Subject subject : values()) {
            if (value == subject.getValue()) {
                return subject;
            }
        }
        return Others;
    }

    public static String getSubjectName(int value) {
        for (Subject subject : values()) {
            if (value == subject.getValue()) {
                return subject.getName();
            }
        }
        return Others.getName();
    }

    /**
     * 根据科目名称，获取科目value
     *
     * @param subjectName
     * @return subjectValue
     */
    public static int getSubjectValue(String subjectName) {
        // Matches by substring in declaration order, so the first name contained in subjectName
        // wins: "初二数学" contains "数学" and yields 2. subjectName must be non-null.
        for (Subject subject : values()) {
            if(subjectName.contains(subject.getName())){
                return subject.getValue();
            }
        }
        return Others.getValue();
    }
}
