/*
 * One gift attached to a received mail. Its quantity is a String and its kind a VirtualGoodCode
 * enum, unlike the int fields of SendMailReq.Gift used when sending.
 */
package com.allalix.yxrequest.mails.entity;

import com.allalix.yxrequest.enums.VirtualGoodCode;

import java.io.Serializable;

public class Gift implements Serializable {
    private String name;
    private String quantity;
    private String picture;
    private VirtualGoodCode virtualGoodCode;

    public String getName() {
        return name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPicture() {
        return picture;
    }

    public VirtualGoodCode getVirtualGoodCode() {
        return virtualGoodCode;
    }
}
