/*
 * Holds enums that turn integer student codes for gender, grade and study level into Chinese
 * labels. For grades they also give the school period and grade name used for knowledge content.
 * Every lookup scans values() for a matching value and returns null when nothing matches.
 */
package com.allalix.hfs.student;

import android.text.TextUtils;

public class Student {

    public enum Gender {
        BOY(1, "男"),
        GIRL(2, "女"),
        ;

        private int value;
        private String name;

        Gender(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns null for any value other than 1 or 2, e.g. 0.
         */
        public static String getGenderName(int value) {
            Gender[] genders = values();
            for (Gender gender : genders) {
                if (value == gender.getValue()) {
                    return gender.getName();
                }
            }
            return null;
        }
    }

    /**
     * Declaration order does not follow the values, and the values have gaps (10, 20, 30, 50,
     * 61...), so lookups must go by value, never by ordinal.
     */
    public enum Grade {
        XIAOXUE("小学", 100),
        OTHER("其他", 200),
        CHUYI("初一", 10),
        CHUER("初二", 20),
        CHUSAN("初三", 30),
        GAOYI("高一", 50),

        GAOER_WEN("高二(文)", 61),
        GAOER_LI("高二(理)", 62),

        GAOSAN_WEN("高三(文)", 71),
        GAOSAN_LI("高三(理)", 72);

        private String name;
        private int value;

        Grade(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public static String getGradeName(int value) {
            Grade[] grades = values();
            for (Grade grade : grades) {
                if (value == grade.getValue()) {
                    return grade.getName();
                }
            }
            return null;
        }

        /**
         * Works on the display name: e.g. 61 gives "高二(文)", which contains "高二", so the result is
         * "高中". 100 (小学) and 200 (其他) both map to "初中", and an unknown value gives null.
         */
        public static String getKnowledgePeriod(int value) {
            String grade = getGradeName(value);
            if (!TextUtils.isEmpty(grade)) {
                if (grade.contains("初一") || grade.contains("初二") || grade.contains("初三")) {
                    return "初中";
                } else if (grade.contains("高一") || grade.contains("高二") || grade.contains("高三")) {
                    return "高中";
                } else if (grade.contains("小学") || grade.contains("其他")) {
                    return "初中";
                }
            }
            return null;
        }

        /**
         * Matching on the name drops the 文/理 suffix: e.g. 72 gives "高三(理)" and returns "高三". 小学
         * and 其他 both map to "初一", and an unknown value gives null.
         */
        public static String getKnowledgeGrade(int value) {
            String grade = getGradeName(value);
            if (!TextUtils.isEmpty(grade)) {
                if (grade.contains("初一")) {
                    return "初一";
                } else if (grade.contains("初二")) {
                    return "初二";
                } else if (grade.contains("初三")) {
                    return "初三";
                } else if (grade.contains("高一")) {
                    return "高一";
                } else if (grade.contains("高二")) {
                    return "高二";
                } else if (grade.contains("高三")) {
                    return "高三";
                } else if (grade.contains("小学")) {
                    return "初一";
                } else if (grade.contains("其他")) {
                    return "初一";
                }
            }
            return null;
        }
    }

    /**
     * Values run from 1 to 5; each level also carries a description of the typical results it
     * stands for.
     */
    public enum StudyLevel {
        XUEBA("学霸", 1, "经常保持总成绩班级前5或年级前50"),
        YOUXIU("优秀", 2, "常年在班级上游，偶尔成绩班级前10名"),
        ZHONGDENG("中等", 3, "大部分学科很少上90分（100分制），也很少不及格"),
        DAITIGAO("待提高", 4, "偶尔不及格"),
        JICHUBORUO("基础薄弱", 5, "基础知识薄弱，经常不及格"),;

        private String name;
        private int value;
        private String description;

        StudyLevel(String name, int value, String description) {
            this.name = name;
            this.value = value;
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns null for a value outside 1 to 5.
         */
        public static String getStudyLevelName(int value) {
            StudyLevel[] levels = values();
            for (StudyLevel level : levels) {
                if (value == level.getValue()) {
                    return level.getName();
                }
            }
            return null;
        }

        /**
         * Same scan as getStudyLevelName but returns the description; e.g. 3 gives the 中等
         * description.
         */
        public static String getStudyLevelDes(int value) {
            StudyLevel[] levels = values();
            for (StudyLevel level : levels) {
                if (value == level.getValue()) {
                    return level.getDescription();
                }
            }
            return null;
        }
    }

}
