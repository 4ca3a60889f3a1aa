/*
 * A plain bean for one bound student: student id and name, a change-bind time, an int isVirtual
 * flag, and the account's nick, login name, phone, email and avatar. Every field except avatar has
 * a setter, so avatar comes only from reflection-based reading.
 */
package com.allalix.yxrequest.userCenter.entity;

import java.io.Serializable;

/**
 * A student bound to the account, with the account's contact details.
 */
public class RelatedStudents implements Serializable {
    private String studentId;
    private String studentName;
    /**
     * A long whose unit the class does not fix; it reads 0 when never set.
     */
    private long changeBindTime;
    /**
     * An int rather than a boolean, so any number can be stored; the class gives its values no
     * meaning.
     */
    private int isVirtual;
    private String nick;
    private String loginName;
    private String phone;
    private String email;
    private String avatar;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public long getChangeBindTime() {
        return changeBindTime;
    }

    public void setChangeBindTime(long changeBindTime) {
        this.changeBindTime = changeBindTime;
    }

    public int getIsVirtual() {
        return isVirtual;
    }

    public void setIsVirtual(int isVirtual) {
        this.isVirtual = isVirtual;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }
}
