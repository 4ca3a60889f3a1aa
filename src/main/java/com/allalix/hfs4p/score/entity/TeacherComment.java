/*
 * Serializable record of one teacher comment: teacher id, name and avatar, comment id, time,
 * content, thank and flower counts and a phone string. TeacherCenterActivity receives it as an
 * intent extra and reads only teacherId, teacherName and teacherAvatar from it; the counts it
 * shows come from TeacherInfo. Only setPhone returns this; every other setter returns void.
 */
package com.allalix.hfs4p.score.entity;

import java.io.Serializable;

/**
 * 老师评语信息。
 */

public class TeacherComment implements Serializable {
    /**
     * 老师Id
     */
    private String teacherId;
    /**
     * 老师姓名
     */
    private String teacherName;
    /**
     * 评语id
     */
    private String commentId;
    /**
     * 老师头像
     */
    private String teacherAvatar;
    /**
     * 评论时间，时间戳
     */
    private long time;
    /**
     * 评论内容
     */
    private String content;
    /**
     * 感谢数
     */
    private int thank;
    /**
     * 小红花数
     */
    private int flower;

    /**
     * 老师联系方式
     */
    private String phone;

    public String getPhone() {
        return phone;
    }

    public TeacherComment setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    /**
     * An empty or null value here makes TeacherCenterActivity show a toast and send no teacher
     * request.
     */
    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherAvatar(String teacherAvatar) {
        this.teacherAvatar = teacherAvatar;
    }

    public String getTeacherAvatar() {
        return teacherAvatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setThank(int thank) {
        this.thank = thank;
    }

    public int getThank() {
        return thank;
    }

    public void setFlower(int flower) {
        this.flower = flower;
    }

    public int getFlower() {
        return flower;
    }
}
