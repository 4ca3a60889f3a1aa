/*
 * Collects the values a purchase needs. These cover which item is bought (id, goods number and
 * type), where the purchase came from, the ad id, the payment route, the client ip and the coupon.
 * They also record whether study coins or a live-course debit card are used. There is one slot for
 * each of three kinds of item detail: a single course, a bundle and a ColumnDetail. Callers build
 * the object empty and fill it through the setters.
 */
package com.allalix.yxrequest.lives.entity;

import com.allalix.yxrequest.column.entity.ColumnDetail;

import java.io.Serializable;

public class PayCourseDetail implements Serializable {
    private int from;
    private CourseDetail courseDetail;
    private String id;
    private String adId;
    /**
     * Kept as an int, while useLiveCourseDebitCard is a String, so the two payment options are
     * passed in different forms.
     */
    private int useStudyCoin;
    private String goodNo;
    private int goodType;
    private String ip;
    private String payThrough;
    private String useLiveCourseDebitCard;
    private String couponId;
    private CombinationCourseDetail combinationCourseDetail;
    /**
     * The only field without a setter, so outside code can read it but cannot assign it through
     * this class.
     */
    private ColumnDetail columnDetail;

    /**
     * Empty constructor. Every field starts at 0 or null until its setter is called.
     */
    public PayCourseDetail() {
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public CourseDetail getCourseDetail() {
        return courseDetail;
    }

    public void setCourseDetail(CourseDetail courseDetail) {
        this.courseDetail = courseDetail;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public int getUseStudyCoin() {
        return useStudyCoin;
    }

    public void setUseStudyCoin(int useStudyCoin) {
        this.useStudyCoin = useStudyCoin;
    }

    public String getGoodNo() {
        return goodNo;
    }

    public void setGoodNo(String goodNo) {
        this.goodNo = goodNo;
    }

    public int getGoodType() {
        return goodType;
    }

    public void setGoodType(int goodType) {
        this.goodType = goodType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPayThrough() {
        return payThrough;
    }

    public void setPayThrough(String payThrough) {
        this.payThrough = payThrough;
    }

    public String getUseLiveCourseDebitCard() {
        return useLiveCourseDebitCard;
    }

    public void setUseLiveCourseDebitCard(String useLiveCourseDebitCard) {
        this.useLiveCourseDebitCard = useLiveCourseDebitCard;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public CombinationCourseDetail getCombinationCourseDetail() {
        return combinationCourseDetail;
    }

    public void setCombinationCourseDetail(CombinationCourseDetail combinationCourseDetail) {
        this.combinationCourseDetail = combinationCourseDetail;
    }

    public ColumnDetail getColumnDetail() {
        return columnDetail;
    }
}
