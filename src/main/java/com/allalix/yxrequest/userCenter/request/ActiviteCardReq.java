/*
 * A serializable request that holds one card number string, set through the one-argument
 * constructor or through setNum.
 */
package com.allalix.yxrequest.userCenter.request;

import java.io.Serializable;

public class ActiviteCardReq implements Serializable {
    private String num;

    /**
     * Leaves num null until setNum is called.
     */
    public ActiviteCardReq() {
    }

    public ActiviteCardReq(String num) {
        this.num = num;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
