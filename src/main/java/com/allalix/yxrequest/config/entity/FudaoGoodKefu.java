/*
 * Serializable bean with two contact strings, a telephone and a WeChat id, both null until set;
 * nothing here checks their format.
 */
package com.allalix.yxrequest.config.entity;

import java.io.Serializable;

/**
 * How to reach tutoring customer service.
 */
public class FudaoGoodKefu implements Serializable {
    private String telephone;
    private String wechat;

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
