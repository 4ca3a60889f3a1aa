/*
 * Exam modes keyed by integer code; @SerializedName makes Gson read and write each constant as its
 * code in string form, e.g. THREE_ONE_TWO as "3".
 */
package com.allalix.yxrequest.v3.enums;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 考试模式
 */

public enum  ExamMode implements Serializable{
    @SerializedName("0") OHTER(0),
    @SerializedName("1") NORMAL(1),
    @SerializedName("2") WEN_LI(2),
    @SerializedName("3") THREE_ONE_TWO(3),
    @SerializedName("4") THREE_THREE(4);


    int code;
    ExamMode(int code){
        this.code = code;
    }

    /**
     * Linear scan of values(); any code that matches no constant, e.g. 9, returns NORMAL rather
     * than OHTER.
     */
    public static ExamMode getMode(int code){
        ExamMode mode = NORMAL;
        for(ExamMode examMode : ExamMode.values()){
            if(examMode.getCode() == code){
                mode = examMode;
                break;
            }
        }
        return mode;
    }


    public int getCode() {

        return code;
    }
}
