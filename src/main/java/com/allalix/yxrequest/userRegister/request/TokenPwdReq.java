/*
 * A serializable request that pairs a token with a password, set together by the two-argument
 * constructor or one at a time by the setters.
 */
package com.allalix.yxrequest.userRegister.request;

import java.io.Serializable;

public class TokenPwdReq implements Serializable {
    private String token;
    private String password;

    public TokenPwdReq() {
    }

    /**
     * The token comes first; both parameters are Strings, so the compiler does not check their
     * order.
     */
    public TokenPwdReq(String token, String password) {
        this.token = token;
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
