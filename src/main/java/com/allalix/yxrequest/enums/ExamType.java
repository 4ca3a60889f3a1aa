/*
 * Maps exam kinds to int codes and Chinese labels. The Gson annotations make each constant read
 * and write as its code in string form, such as "3" for YUEKAO.
 */
package com.allalix.yxrequest.enums;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 考试类型
 */
public enum ExamType implements Serializable{

    @SerializedName("0")
    OTHER(0, "其他考试"), // 其他考试

    @SerializedName("1")
    QIZHONG(1, "期中考试"),//期中考试

    @SerializedName("2")
    QIMO(2, "期末考试"),//期末考试

    @SerializedName("3")
    YUEKAO(3, "月考"),//月考

    @SerializedName("4")
    JINGSAI(4, "竞赛"),//竞赛

    @SerializedName("5")
    PUTONGKAOSHI(5, "普通考试"),//普通考试

    @SerializedName("6")
    LIANKAO(6, "联考"),//联考

    @SerializedName("7")
    DANYUANCESHI(7, "单元测试"),//单元测试

    @SerializedName("8")
    MOKUAIJIANCE(8, "模块检测"),//模块检测

    @SerializedName("9")
    ZHUANXIANGFUXI(9, "专项复习"),//专项复习

    @SerializedName("10")
    RUXUEKAO(10, "入学考"),//入学考

    @SerializedName("11")
    WENJUQAN(11, "问卷"),;



    private int value;

    /**
     * A label field separate from the built-in name(), which still returns the constant's
     * identifier.
     */
    private String name;

    ExamType(int value, String name) {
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
     * Linear scan over values(); an unknown code falls back to OTHER, so getEnum(12) and
     * getEnum(0) both give OTHER.
     */
    public static ExamType getEnum(int value){
        for (ExamType x : ExamType.values()) {
            if (value == x.getValue()) {
                return x;
            }
        }
        return OTHER;
    }

}
