package com.allalix.yxrequest.mails.entity;

import java.io.Serializable;

public class Gift implements Serializable {
    private String name;
    private String quantity;
    private String picture;
    private String virtualGoodCode;

    public String getName() {
        return name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPicture() {
        return picture;
    }

    public String getVirtualGoodCode() {
        return virtualGoodCode;
    }
}
