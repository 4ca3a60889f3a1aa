/*
 * Holds the strings of a WeChat Pay prepay order so they can be handed to the SDK unchanged; even
 * timestamp is kept as a string, not a number.
 */
package com.allalix.yxrequest.payments.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The arguments of a WeChat Pay prepay order, as the WeChat SDK wants them.
 */
public class WeChatInfo implements Serializable {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * The wire key is the Java keyword package, which cannot be a field name, so Gson maps the
     * JSON key "package" onto packageX for both reading and writing.
     */
    @SerializedName("package")
    private String packageX;
    /**
     * Stored as received; nothing in this class recomputes it when the other fields are changed
     * through their setters.
     */
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public void setPackageX(String packageX) {
        this.packageX = packageX;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
