/*
 * Describes one practice entry as plain data: its teacher, type, subject, payment, submission and
 * marking state, score counts and timestamps. The int status fields are meant to hold the public
 * constants declared at the top, but the setters accept any int and nothing checks the value.
 */
package com.allalix.yxrequest.raise.entity;

import java.io.Serializable;

public class PractiseRecord implements Serializable {

    /**
     * Marking codes for correctStatus. The int default of 0 matches neither code, so a record
     * whose status was never set counts as neither marked nor unmarked.
     */
    public static final int CORRECT_STATUS_YES = 1; //批改
    public static final int CORRECT_STATUS_NO = 2;  //未批改

    /**
     * Codes for payStatus; 0, the default, is not one of them.
     */
    public static final int PAY_STATUS_TEST = 1; //练练手 免费的
    public static final int PAY_STATUS_NO = 2;   //未支付
    public static final int PAY_STATUS_YES = 3;  //付费的

    /**
     * Codes for submitStatus. Like the marking codes they use 1 and 2, which leaves 0 as the unset
     * default.
     */
    public static final int SUBMIT_STATUS_YES = 1; //已提交
    public static final int SUBMIT_STATUS_NO = 2;  //未提交

    /**
     * Practice type codes start at 0, so a record whose practiseType was never set reads as
     * PRACTISE_TYPE_TEACHER_COACH rather than as unknown.
     */
    public static final int PRACTISE_TYPE_TEACHER_COACH = 0;  //老师辅导
    public static final int PRACTISE_TYPE_EXERCISE_SELF = 1;  //自主练习
    public static final int PRACTISE_TYPE_KNOWLEDGE = 2;      //考点
    public static final int PRACTISE_TYPE_PK = 3;             //PK场

    /**
     * 辅导内容内容
     */
    private String content;
    /**
     * 批改状态
     */
    private int correctStatus;
    /**
     * 截止日期时间戳
     */
    private long deadline;
    /**
     * 若为一个考点的练习,返回考点名字
     */

    private String knowledgeName;
    /**
     * 付费状态(1:测试试题,2:未支付,3:已支付)
     */
    private int payStatus;
    /**
     * 测试Id
     */

    private String practiceId;
    /**
     * 练习类型
     */
    private int practiseType;
    /**
     * 练习标题
     */
    private String practiseTypeTitle;
    /**
     * 做对的题数
     */
    private int rightCount;
    /**
     * 学科
     */
    private int subject;
    /**
     * 提交状态(1: 已提交 2:未提交)
     */
    private int submitStatus;
    /**
     * 老师头像
     */
    private String teacherAvatar;
    /**
     * 老师ID
     */
    private String teacherId;
    /**
     * 老师名字
     */

    private String teacherName;
    /**
     * 日期时间戳
     */
    private long time = 0;
    /**
     * 总题数
     */
    private int totalCount;

    public String getContent() {
        return content;
    }

    public int getCorrectStatus() {
        return correctStatus;
    }

    public long getDeadline() {
        return deadline;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getPracticeId() {
        return practiceId;
    }

    public int getPractiseType() {
        return practiseType;
    }

    public String getPractiseTypeTitle() {
        return practiseTypeTitle;
    }

    public int getRightCount() {
        return rightCount;
    }

    public int getSubject() {
        return subject;
    }

    public int getSubmitStatus() {
        return submitStatus;
    }

    /**
     * Spelled getTeacherAvater, yet it returns the teacherAvatar field; callers must use this
     * spelling.
     */
    public String getTeacherAvater() {
        return teacherAvatar;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    /**
     * Returns 0 when setTime was never called, because the field starts at 0.
     */
    public long getTime() {
        return time;
    }

    /**
     * Nothing ties rightCount to totalCount: a record with rightCount 3 and totalCount 5 is stored
     * exactly as given. A caller that works out a ratio from them must handle a totalCount of 0
     * itself.
     */
    public int getTotalCount() {
        return totalCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCorrectStatus(int correctStatus) {
        this.correctStatus = correctStatus;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setPracticeId(String practiceId) {
        this.practiceId = practiceId;
    }

    public void setPractiseType(int practiseType) {
        this.practiseType = practiseType;
    }

    public void setPractiseTypeTitle(String practiseTypeTitle) {
        this.practiseTypeTitle = practiseTypeTitle;
    }

    public void setRightCount(int rightCount) {
        this.rightCount = rightCount;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public void setSubmitStatus(int submitStatus) {
        this.submitStatus = submitStatus;
    }

    /**
     * Spelled setTeacherAvater, it writes teacherAvatar and pairs with getTeacherAvater.
     */
    public void setTeacherAvater(String teacherAvater) {
        this.teacherAvatar = teacherAvater;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
