/*
 * Gives each function-feed subtype code a drawable resource and a prompt text for its card;
 * getEnum scans values() and falls back to NONE.
 */
package com.allalix.hfs.score.enums;

import com.allalix.hfs.R;

import java.io.Serializable;

public enum FeedFunctionType implements Serializable {
    /**未知类型*/
    NONE(0, 0, ""),
    /**考试公布*/
    EXAM(1, R.drawable.home_img_kscj, "你的考试成绩已公布，快来领取"),
    /**错题本*/
    ERROR(2, R.drawable.home_img_ctb, "已为您生成专属错题本"),
    /**班级穿越*/
    CROSS(3, R.drawable.home_img_bjcy, "成绩公布了，快去看看你在别班排多少"),
    /**成绩PK*/
    PK(4, R.drawable.home_img_cjpk, "少年！就在刚才！你的同学Pk了你，快去找到TA"),

    /**
     * Codes jump from 4 to 101, so lookup must go by code, not by ordinal.
     */
    STUDYTIMELINE(101, R.drawable.home_img_tbx, "已为您同步推荐当前学习知识点~"),
    HOMEWORKMASTER(102, R.drawable.home_img_zyds, "好分数带你开开心心写作业~"),;

    private int code;
    private String text;
    private int drawable;

    /**
     * Arguments come as code, drawable, text, which is not the field declaration order.
     */
    FeedFunctionType(int code, int drawable, String text) {
        this.code = code;
        this.text = text;
        this.drawable = drawable;
    }

    public int getCode() {
        return code;
    }

    public int getDrawable() {
        return drawable;
    }

    public String getText(){
        return text;
    }

    public static FeedFunctionType getEnum(int code) {
        FeedFunctionType[] memberType = FeedFunctionType.values();
        for (FeedFunctionType type : memberType) {
            if (code == type.getCode()) {
                return type;
            }
        }
        return NONE;
    }


}
