/*
 * A serializable snapshot of a logged-in account that holds ids, contact details, a ticket, the
 * identity of the acting student, two boolean flags and an fdToken, each filled through its
 * setter. Because no constructor is declared, the String fields start null, the int codes start at
 * 0 and both booleans start false, so any field whose setter is never called keeps that default.
 */
package com.allalix.yxrequest.users.entity;

import java.io.Serializable;

/**
 * Who logged in: the account, its role and the student it acts for; fdToken signs in to tutoring.
 */
public class LoginInfo implements Serializable {
    private String userId;
    private String loginName;
    /**
     * roleType and identityType are int codes, and an unset value also reads as 0, so a 0 here
     * cannot be told apart from a missing value.
     */
    private int roleType;
    private String phone;
    private String ticket;
    /**
     * studentId, identityType and identityCode mirror the fields of the same names in
     * MatchStudentInfo.
     */
    private String studentId;
    private int identityType;
    private String identityCode;
    /**
     * bindPromotionPopUp and needUpdatePassword use isX getters, as Java bean rules give for
     * primitive booleans.
     */
    private boolean bindPromotionPopUp;
    private String fdToken;
    private boolean needUpdatePassword;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public int getIdentityType() {
        return identityType;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;
    }

    public boolean isBindPromotionPopUp() {
        return bindPromotionPopUp;
    }

    public void setBindPromotionPopUp(boolean bindPromotionPopUp) {
        this.bindPromotionPopUp = bindPromotionPopUp;
    }

    public String getFdToken() {
        return fdToken;
    }

    public void setFdToken(String fdToken) {
        this.fdToken = fdToken;
    }

    public boolean isNeedUpdatePassword() {
        return needUpdatePassword;
    }

    public void setNeedUpdatePassword(boolean needUpdatePassword) {
        this.needUpdatePassword = needUpdatePassword;
    }
}
