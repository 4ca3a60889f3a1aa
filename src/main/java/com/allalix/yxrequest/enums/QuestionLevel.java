/*
 * Maps question difficulty to int codes and Chinese labels, which Gson serializes as the code in
 * string form.
 */
package com.allalix.yxrequest.enums;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

//题目难易程度
public enum  QuestionLevel implements Serializable{
    @SerializedName("1")
    DIFFICULT(1,"困难"),
    @SerializedName("2")
    MIDDLE(2,"中等"),
    @SerializedName("3")
    EASY(3,"容易"),

    /**
     * Codes do not rise with difficulty: 4 is easier than 2 and 5 is harder, so compare levels by
     * meaning, not by value.
     */
    @SerializedName("4")
    RELATIVELYEASY(4,"较易"),

    @SerializedName("5")
    RELATIVELYDIFFICULT(5,"较难");



    private String name;

    private int value;
    QuestionLevel(int value,String name){
        this.name = name;
        this.value = value;
    }
    public String getName(){
        return name;
    }
    public int getValue(){
        return value;
    }

    /**
     * Unknown codes fall back to EASY, whose code is 3.
     */
    public static  QuestionLevel getEnum(int value){
        for(QuestionLevel o:QuestionLevel.values()){
            if(value == o.getValue()){
                return o;
            }
        }
        return EASY;
    }
}
