/*
 * Numbers the features a member review can be about, pairing each integer code with a display
 * name. getPrivilegeName maps a code back to its name.
 */
package com.allalix.hfs.membercenter;

import java.io.Serializable;

public enum FunctionCommentPoint implements Serializable{

    ExamReport(1, "成绩报告"),
    CuoTiBen(2, "错题本"),
    LiveCourse(3, "直播课"),
    Practice(4, "智能练习"),
    KB(5, "知识库"),
    ExamScores(6, "考试分数");


    private String name;
    private int value;

    FunctionCommentPoint(int value, String name) {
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
     * Linear scan over all constants. An unknown code falls back to the first constant's name; for
     * example 9 gives "成绩报告".
     */
    public static String getPrivilegeName(int privilege) {
        for (FunctionCommentPoint p : FunctionCommentPoint.values()) {
            if (privilege == p.getValue()) {
                return p.getName();
            }
        }
        return "成绩报告";
    }
}
