/*
 * An immutable name and value pair, read by SubPagerAdapter as one carousel page; when value is
 * null, the page shows the name alone.
 */
package com.allalix.exam.rankAnalysis;

/**
 * 同组对比里“我的成绩”一页：名称与数值（击败率、等第一类的行只有名称，数值为 null）
 */
public class MineScoreBean {

    private String name;
    private String value;

    public MineScoreBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
