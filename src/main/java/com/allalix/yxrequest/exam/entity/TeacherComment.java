/*
 * Stores one teacher comment on an exam. It holds the comment text and ID, the subject, the exam's
 * ID, type and time, the teacher's ID, name and avatar, two counters (flower and thank), a
 * separate time and a phone value. Every field starts at the Java default: null for the strings
 * and the ExamType, 0 for the numbers. Only setPhone returns this for chaining, and all other
 * setters return void.
 */
package com.allalix.yxrequest.exam.entity;

import com.allalix.yxrequest.enums.ExamType;

import java.io.Serializable;

public class TeacherComment implements Serializable {

    private String subject;
    /**
     * examTime and time are separate long values with separate setters, so setting one never
     * changes the other.
     */
    private long examTime;
    private long time;
    /**
     * Holds a constant of the project's ExamType enum; it stays null until setExamType is called.
     */
    private ExamType examType;
    private String examId;
    private String content;
    private String teacherId;
    private int flower;
    private String commentId;
    private int thank;
    private String teacherAvatar;
    private String teacherName;
    private String phone;

    /**
     * Returns this, so a phone value can be attached inline, for example
     * list.add(comment.setPhone(p)).
     */
    public TeacherComment setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public String getExamId() {
        return examId;
    }

    public long getExamTime() {
        return examTime;
    }

    public ExamType getExamType() {
        return examType;
    }

    public int getFlower() {
        return flower;
    }

    public String getPhone() {
        return phone;
    }

    public String getSubject() {
        return subject;
    }

    public String getTeacherAvatar() {
        return teacherAvatar;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public int getThank() {
        return thank;
    }

    public long getTime() {
        return time;
    }

    public void setCommentId(String comment_id) {
        this.commentId = comment_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExamId(String exam_id) {
        this.examId = exam_id;
    }

    public void setExamTime(long exam_time) {
        this.examTime = exam_time;
    }

    public void setExamType(ExamType examType) {
        this.examType = examType;
    }

    public void setFlower(int flower) {
        this.flower = flower;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTeacherAvatar(String teacherAvatar) {
        this.teacherAvatar = teacherAvatar;
    }

    public void setTeacherId(String teacher_id) {
        this.teacherId = teacher_id;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setThank(int thank) {
        this.thank = thank;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
