/*
 * Lists the codes of virtual goods that can be exchanged, each with an int code and a Chinese
 * label. Gson reads and writes each constant as its code in string form. Section comments group
 * the codes by thousands: 1xxx, 2xxx, 3xxx and 4001. Lookup by code goes through getEnum, which,
 * unlike the other enums here, has no fallback.
 */
package com.allalix.yxrequest.enums;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 虚拟商品编码
 */
public enum VirtualGoodCode implements Serializable {

    // 权益卡类型
    @SerializedName("1001")
    EXPERIENCE_MEMBER(1001, "会员体验券"),

    // 虚拟商品
    // 功能卡
    @SerializedName("2001")
    FUNCTION_EXAM_ANALYSIS(2001, "成绩分析报告"),
    @SerializedName("2002")
    FUNCTION_EXAM_GOSSIP(2002, "成绩八卦报告"),
    /**
     * Declared out of numeric order; lookup is unaffected, but values() and ordinal() follow
     * declaration order, not code order.
     */
    @SerializedName("2013")
    FUNCTION_EXAM_LIANKAO(2013, "成绩联考报告"),
    @SerializedName("2003")
    FUNCTION_EXAM_PK(2003, "成绩PK"),
    @SerializedName("2004")
    FUNCTION_XUEBA_ANSWER(2004, "学霸答案"),
    @SerializedName("2005")
    FUNCTION_CROSS(2005, "班级穿越"),
    @SerializedName("2006")
    FUNCTION_SIMULATION(2006, "模拟成绩"),
    @SerializedName("2007")
    FUNCTION_SPECIFIC_PRACTICE(2007, "智能练习"),
    @SerializedName("2008")
    FUNCTION_KNOWLEDGE_PRACTICE(2008, "知识点练习"),
    @SerializedName("2009")
    FUNCTION_SYNC_PRACTICE(2009, "同步练习"),
    @SerializedName("2010")
    FUNCTION_CUOTIBEN_UNLOCK(2010, "失分回顾解锁"),
    @SerializedName("2011")
    FUNCTION_KNOWLEDGE_LIB_ANSWER(2011, "知识库试题答案"),
    @SerializedName("2012")
    FUNCTION_KNOWLEDGE_LIB_DOWNLOAD(2012, "知识库下载"),
    @SerializedName("2014")
    FUNCTION_PAPER_STATISTICS_ANALYSIS(2014, "试题统计分析"),
    @SerializedName("2020")
    FUNCTION_PAPER_DOWNLOAD(2020, "试卷下载券"),
    @SerializedName("2021")
    FUNCTION_COURSE_VIEW(2021, "课程观看券"),
    @SerializedName("2022")
    FUNCTION_CAREER_EVALUATION(2022, "生涯测评券"),
    @SerializedName("2023")
    FUNCTION_WRONG_EXPORT(2023, "错题导出券"),

    // 促销券
    @SerializedName("3001")
    PROMOTION_MEMBER_COUPON(3001, "会员红包折扣"),
    @SerializedName("3002")
    PROMOTION_LIVE_COURSE(3002, "直播课折扣红包"),

    // 积分
    @SerializedName("4001")
    POINT(4001, "积分");

    private int code;

    private String name;

    /**
     * Assigns both fields; code is the value getEnum matches against.
     */
    VirtualGoodCode(int code, String name) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns null for any code not listed, for example getEnum(2015), so callers must check the
     * result before use.
     */
    public static VirtualGoodCode getEnum(int code) {
        for (VirtualGoodCode s : VirtualGoodCode.values()) {
            if (code == s.getCode()) {
                return s;
            }
        }
        return null;
    }
}
