/*
 * Request body for login: keeps the login name, the role type and the password in Base64 form, and
 * sets loginType, rememberMe and deviceType to 1.
 */
package com.allalix.yxrequest.users.request;

import android.util.Base64;

import java.io.Serializable;

public class LoginReq implements Serializable{
    private String loginName;
    private String password;
    private int roleType;
    private int loginType = 1;
    private int rememberMe;
    private int deviceType;

    public LoginReq(String loginName, String password, int roleType) {
        this.loginName = loginName;
        try {
            // A null password throws here and is caught, so the password field stays null.
            this.password = Base64.encodeToString(password.getBytes(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.roleType = roleType;
        rememberMe = 1;
        deviceType = 1;
    }
}
