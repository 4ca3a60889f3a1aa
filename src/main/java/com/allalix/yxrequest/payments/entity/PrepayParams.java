/*
 * Serializable holder of an Alipay argument string, a payment id, WeChat arguments, a completion
 * flag and a course id, passed through plain accessors.
 */
package com.allalix.yxrequest.payments.entity;

import java.io.Serializable;

public class PrepayParams implements Serializable {
    private String alipayArgV2;
    private String paymentId;
    private WeChatInfo wechatArg;
    private boolean complete;//是否已成功支付订单 1完全优惠券抵扣
    private String courseId;

    /**
     * Reads alipayArgV2 under the property name alipayArg; setAlipayArg writes the same field.
     */
    public String getAlipayArg() {
        return alipayArgV2;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public WeChatInfo getWechatArg() {
        // Never returns null: a missing wechatArg yields a new, unstored WeChatInfo on each call,
        // so changes made to it are lost.
        return wechatArg == null ? new WeChatInfo() : wechatArg;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setAlipayArg(String alipayArg) {
        this.alipayArgV2 = alipayArg;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public void setWechatArg(WeChatInfo wechatArg) {
        this.wechatArg = wechatArg;
    }
}
