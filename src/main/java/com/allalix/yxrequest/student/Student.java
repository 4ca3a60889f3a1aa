/*
 * Lookup enums for student profile fields: grade, gender and study level each pair a display name
 * with an int code. Static helpers scan the constants to turn a stored code back into a name, a
 * description or a derived value. Unknown codes give null rather than an exception, except in
 * getScene, so callers must check the result.
 */
package com.allalix.yxrequest.student;

import android.text.TextUtils;

public class Student {

  /**
   * Declaration order does not follow value: XIAOXUE and OTHER come first with 100 and 200, so
   * ordinal() cannot stand in for the code.
   */
  public enum Grade {
    XIAOXUE("小学",100), OTHER("其他",200),
    CHUYI("初一",10), CHUER("初二",20), CHUSAN("初三",30),
    GAOYI("高一", 50), GAOER_WEN("高二(文)",61), GAOER_LI("高二(理)",62), GAOSAN_WEN("高三(文)", 71), GAOSAN_LI("高三(理)", 72);

    private String name;
    private int value;

    Grade(String name, int value) {
      this.name = name;
      this.value = value;
    }

    /**
     * Linear scan over all ten constants that returns the name of the one whose value matches, or
     * null when none does; for example 40 gives null.
     */
    public static String getGradeName(int value) {
      for (Grade grade : Grade.values()) {
        if (value == grade.getValue()) {
          return grade.getName();
        }
      }
      return null;
    }

    /**
     * Turns a code into a year label by testing the grade name with contains, so both 61 ("高二(文)")
     * and 62 ("高二(理)") give "高二".
     */
    public static String getKnowledgeGrade(int myGrade){
      String gradeName = Grade.getGradeName(myGrade);
      if(TextUtils.isEmpty(gradeName) || gradeName == null){
        return null;
      }
      if(gradeName.contains("初一")){
        return "初一";
      }
      if(gradeName.contains("初二")){
        return "初二";
      }
      if(gradeName.contains("初三")){
        return "初三";
      }
      if(gradeName.contains("高一")){
        return "高一";
      }
      if(gradeName.contains("高二")){
        return "高二";
      }
      if(gradeName.contains("高三")){
        return "高三";
      }
      // XIAOXUE (100) and OTHER (200) both fall back to "初一".
      if(gradeName.contains("小学")){
        return "初一";
      }
      if(gradeName.contains("其他")){
        return "初一";
      }
      return null;
    }

    /**
     * Groups a code into "初中" or "高中" through its grade name, so 71 gives "高中"; unknown codes give
     * null.
     */
    public static String getKnowledgePeriod(int myGrade){
      String gradeName = Grade.getGradeName(myGrade);
      if(TextUtils.isEmpty(gradeName) || gradeName == null){
        return null;
      }
      if(gradeName.contains("初一") || gradeName.contains("初二") || gradeName.contains("初三")){
        return "初中";
      }
      if(gradeName.contains("高一") || gradeName.contains("高二")
          || gradeName.contains("高三")){
        return "高中";
      }
      // Codes 100 and 200 join the "初中" group, in step with getKnowledgeGrade sending them to
      // "初一".
      if(gradeName.contains("小学") || gradeName.contains("其他")){
        return "初中";
      }
      return null;
    }

    /**
     * Compares the raw code with the constants directly, without names: 100 or 200 gives 0, and
     * 10, 20 or 30 gives 300.
     */
    public static int getScene(int grade){
      if(grade == XIAOXUE.getValue() || grade == OTHER.getValue()){
        return 0;
      }
      if(grade == CHUER.getValue() || grade == CHUYI.getValue() || grade == CHUSAN.getValue()){
        return 300;
      }
      // Every other int gives 400, including codes that match no grade such as 999, unlike the
      // other helpers, which return null.
      return 400;
    }

    public String getName() {
      return name;
    }

    public int getValue() {
      return value;
    }

  }

  public enum Gender {
    BOY(1, "男"), GIRL(2, "女");

    private int value;
    private String name;

    Gender(int value, String name) {
      this.value = value;
      this.name = name;
    }

    /**
     * Returns the name for 1 or 2 and null for any other code, such as 0.
     */
    public static String getGenderName(int value) {
      for (Gender gender : Gender.values()) {
        if (value == gender.getValue()) {
          return gender.getName();
        }
      }
      return null;
    }

    public String getName() {
      return name;
    }

    public int getValue() {
      return value;
    }

  }

  /**
   * Each level carries a name, a code from 1 to 5 and a longer description; both helpers below
   * scan the same way and return null for a code outside 1 to 5.
   */
  public enum StudyLevel {
    XUEBA("学霸",1,"经常保持总成绩班级前5或年级前50"),
    YOUXIU("优秀",2,"常年在班级上游，偶尔成绩班级前10名"),
    ZHONGDENG("中等",3,"大部分学科很少上90分（100分制），也很少不及格"),
    DAITIGAO("待提高",4,"偶尔不及格"),
    JICHUBORUO("基础薄弱",5,"基础知识薄弱，经常不及格");

    private String name;
    private int value;
    private String description;

    StudyLevel(String name, int value,String description) {
      this.name = name;
      this.value = value;
      this.description = description;
    }

    public static String getStudyLevelDes(int value) {
      for (StudyLevel studyLevel : StudyLevel.values()) {
        if (value == studyLevel.getValue()) {
          return studyLevel.getDescription();
        }
      }
      return null;
    }

    public static String getStudyLevelName(int value) {
      for (StudyLevel studyLevel : StudyLevel.values()) {
        if (value == studyLevel.getValue()) {
          return studyLevel.getName();
        }
      }
      return null;
    }

    public String getDescription() {
      return description;
    }

    public String getName() {
      return name;
    }

    public int getValue() {
      return value;
    }

  }

}
