package com.allalix.yxrequest.external.entity;

import java.io.Serializable;

/**
 * Registers the phone of an outside login: the session it gave, the phone and the SMS captcha.
 */
public class RegLoginEntity implements Serializable {
    private String session;
    private String phone;
    private String captcha;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
