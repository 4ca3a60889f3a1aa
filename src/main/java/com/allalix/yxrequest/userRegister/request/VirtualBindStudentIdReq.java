/*
 * A serializable request that carries account credentials, a student id and an int identity type,
 * filled by the four-argument constructor or by the setters.
 */
package com.allalix.yxrequest.userRegister.request;

import java.io.Serializable;

public class VirtualBindStudentIdReq implements Serializable {
    private String account;
    private String password;
    private String studentId;
    /**
     * This is an int, as in LoginInfo and MatchStudentInfo, while BindStudentReq keeps
     * identityType as a String; it reads 0 if never set.
     */
    private int identityType;

    public VirtualBindStudentIdReq() {
    }

    /**
     * The order is account, password, studentId, identityType; the three Strings can be swapped
     * without a compile error.
     */
    public VirtualBindStudentIdReq(String account, String password, String studentId, int identityType) {
        this.account = account;
        this.password = password;
        this.studentId = studentId;
        this.identityType = identityType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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
}
