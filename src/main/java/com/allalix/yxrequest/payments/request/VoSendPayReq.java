/*
 * Collects what is sent for a payment: the good and its type, the device, the pay channel, the IP
 * address, an optional coupon, live-course debit card use and study-coin use. It holds a BaseNote
 * rather than extending it. The note is created empty by default, so getNote stays non-null until
 * setNote replaces it.
 */
package com.allalix.yxrequest.payments.request;

import java.io.Serializable;

public class VoSendPayReq implements Serializable{
    private BaseNote note = new BaseNote();

    /**
     * Defaults to 1, so requests that never call setDeviceType still carry 1.
     */
    private int deviceType = 1;         //设备类型

    private String goodNo;                  //商品代码
    private int goodType;               //商品类型

    /**
     * Boxed Integer, so it is null until set. The setter takes an int and the getter returns an
     * int by unboxing, so calling getUseLiveCourseDebitCard before the setter throws
     * NullPointerException.
     */
    private Integer useLiveCourseDebitCard;         //是否一定要使用直播抵用券
    private String liveCourseDebitCardId;           //直播抵用券id

    /**
     * Kept as a String, unlike the int examId in CtbPayReq.PapersBean.
     */
    private String examId;
    private String ip;                  //用户IP
    private String couponId;            //优惠券ID

    private int payThrough;             //支付类型

    private int useStudyCoin;           //是否使用学币
    /**
     * Stored independently of useStudyCoin; this class does not tie the count to the flag's value.
     */
    private float studyCoinCount;

    /**
     * Null until setChinaPayType is called. getChinaPayType unboxes it, so calling that getter
     * first throws NullPointerException.
     */
    private Integer chinaPayType;



    public int getChinaPayType() {
        return chinaPayType;
    }

    public void setChinaPayType(int chinaPayType) {
        this.chinaPayType = chinaPayType;
    }


    public void setPayThrough(int payThrough) {
        this.payThrough = payThrough;
    }

    public void setStudyCoinCount(float studyCoinCount) {
        this.studyCoinCount = studyCoinCount;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGoodNo(String goodNo) {
        this.goodNo = goodNo;
    }

    public String getLiveCourseDebitCardId() {
        return liveCourseDebitCardId;
    }

    public void setLiveCourseDebitCardId(String liveCourseDebitCardId) {
        this.liveCourseDebitCardId = liveCourseDebitCardId;
    }

    public void setGoodType(int goodType) {
        this.goodType = goodType;
    }

    public void setUseLiveCourseDebitCard(int useLiveCourseDebitCard) {
        this.useLiveCourseDebitCard = useLiveCourseDebitCard;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setUseStudyCoin(int useStudyCoin) {
        this.useStudyCoin = useStudyCoin;
    }

    public void setNote(BaseNote note) {
        this.note = note;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getGoodNo() {
        return goodNo;
    }

    public int getGoodType() {
        return goodType;
    }

    public int getUseLiveCourseDebitCard() {
        return useLiveCourseDebitCard;
    }

    public String getIp() {
        return ip;
    }

    public String getCouponId() {
        return couponId;
    }

    public int getPayThrough() {
        return payThrough;
    }

    public float getStudyCoinCount() {
        return studyCoinCount;
    }

    public int getUseStudyCoin() {
        return useStudyCoin;
    }

    public BaseNote getNote() {
        return note;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }
}
