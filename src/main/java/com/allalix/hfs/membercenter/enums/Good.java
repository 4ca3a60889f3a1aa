/*
 * Product categories, each paired with an integer code and a display description;
 * getDescription(int) maps a code back to its text.
 */
package com.allalix.hfs.membercenter.enums;

public enum Good {

    MEMBERSHIP(1, "会员"),
    SY_MEMBERSHIP(16, "生涯会员"),
    STUDYCOIN(2, "学币"),
    PRACTICE(3, "学习包"),
    LIVE_COURSE(4, "直播支付"),
    LIVE_COURSE_MEMBERSHIP(5, "爱云课畅听卡"),
    LIVE_COURSE_DEBIT_CARD(6, "直播课储值卡"),
    THIRD_EXAM_GOOD(7, "三方考试商品"),
    FD_PACKAGE(8, "辅导课时包"),
    CUOTIBEN_MEMBER(9, "失分回顾会员"),
    POINT_MALL_GOOD(10, "学情报告"),
    FEED_COLUMN(11, "feed栏目"),
    COMBINATION_LIVE_COURSE(12, "联报特惠课"),
    FD_DIVERSION_GOOD(14, "好分数一对一提升课"),
    COMBINATION_GOOD(15, "会员一年+好分数一对一提升课"),
    LIAN_KAO_CTB(21, "联考错题本"),
    HOMEWORKS_GOOD(20, "暑假作业");

    private Good(int value, String description) {
        this.value = value;
        this.description = description;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code matches, so
     * getDescription(16) gives SY_MEMBERSHIP's text. A code that no constant carries, such as 13,
     * falls through to the fixed fallback string.
     */
    public static String getDescription(int good) {
        for (Good good1: Good.values()){
            if(good==good1.getValue()){
                return good1.getDescription();
            }
        }
        return "其它";
    }

    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    private int value;
    private String description;
}
