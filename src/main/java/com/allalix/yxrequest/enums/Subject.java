/*
 * Maps subjects to int codes and Chinese labels, with lookups by code and by label. It has no Gson
 * annotations, so Gson would use the constant names.
 */
package com.allalix.yxrequest.enums;

public enum Subject {
    All(0,"全部"),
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
    Recomment(101, "推荐课"),
    Open(102, "公开课");


    private String name;

    private int value;
    Subject(int value, String name){
        this.name = name;
        this.value = value;
    }
    public String getName(){
        return name;
    }
    public int getValue(){
        return value;
    }
    public static  Subject getEnum(int value){
        for(Subject s:Subject.values()){
            if(value == s.getValue()){
                return s;
            }
        }
        return Others;
    }
    /**
     * Falls back to the label "其它", the same text as the label of Others.
     */
    public static String getSubjectName(int value){
        for(Subject s:Subject.values()){
            if(value == s.getValue()){
                return s.getName();
            }
        }
        return "其它";
    }
    /**
     * Returns the first constant, in declaration order, whose label is a substring of subjectName;
     * "高中数学" gives 2. A null argument throws NullPointerException, and no match gives 10, the code
     * of Others.
     */
    public static int getSubjectValue(String subjectName){
        for(Subject s:Subject.values()){
            if(subjectName.contains(s.getName())){
                return s.getValue();
            }
        }
        return 10;
    }
}
