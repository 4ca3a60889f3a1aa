/*
 * Serializable data holder for a payment popup: an int type code plus four nested sections
 * (coupon, unpaid good, renewal, student info), each a plain bean of private fields with getters
 * and setters. Nothing here checks that the section matching type is filled or that the others are
 * null, so readers should branch on getType and null-check the section they read. The nested
 * classes implement Serializable themselves because Java serialization of a PaymentPopup writes
 * each non-null section field and would throw NotSerializableException otherwise.
 */
package com.allalix.yxrequest.lives.entity;

import java.io.Serializable;

public class PaymentPopup implements Serializable{

    /**
     * coupon : {"discountValue":1.2,"expireTill":"string","name":"string","remainSec":1,"time":"string","title":"string"}
     * noPayGood : {"amount":0.8,"good":0,"goodName":"string","id":"string","payThrough":0,"remainTime":1,"title":"string"}
     * renew : {"good":"string","remainDay":30,"subTitle":"string","title":"string"}
     * stuInfo : {"grade":"string","isMember":true,"member_end":"string","schoolid":1}
     * type : 1.优惠券  2.续费  3,待支付商品   4会员
     */

    private Coupon coupon;
    private NoPayGood noPayGood;
    private Renew renew;
    private StuInfo stuInfo;
    /**
     * Defaults to 0 when never set, a value outside the codes listed above, so a popup built
     * without setType matches no section.
     */
    private int type;

    public Coupon getCoupon() {
        return coupon;
    }

    public NoPayGood getNoPayGood() {
        return noPayGood;
    }

    public Renew getRenew() {
        return renew;
    }

    public StuInfo getStuInfo() {
        return stuInfo;
    }

    public int getType() {
        return type;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public void setNoPayGood(NoPayGood noPayGood) {
        this.noPayGood = noPayGood;
    }

    public void setRenew(Renew renew) {
        this.renew = renew;
    }

    public void setStuInfo(StuInfo stuInfo) {
        this.stuInfo = stuInfo;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Coupon section; discountValue is a float and remainSec a long, while expireTill and time
     * stay unparsed strings, so any date handling falls to the caller.
     */
    public static class Coupon  implements Serializable{
        /**
         * discountValue : 1.2
         * expireTill : string
         * name : string
         * remainSec : 1
         * time : string
         * title : string
         */

        private float discountValue;
        private String expireTill;
        private String name;
        /**
         * A long, so the field holds values past the int range; it starts at 0 when nothing sets
         * it.
         */
        private long remainSec;
        private String time;
        private String title;
        public float getDiscountValue() {
            return discountValue;
        }

        public String getExpireTill() {
            return expireTill;
        }

        public String getName() {
            return name;
        }

        public long getRemainSec() {
            return remainSec;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public void setDiscountValue(float discountValue) {
            this.discountValue = discountValue;
        }

        public void setExpireTill(String expireTill) {
            this.expireTill = expireTill;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRemainSec(long remainSec) {
            this.remainSec = remainSec;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Unpaid-good section; amount is a double, unlike the float discountValue in Coupon, and good
     * and payThrough are bare int codes.
     */
    public static class NoPayGood  implements Serializable{
        /**
         * amount : 0.8
         * good : 0
         * goodName : string
         * id : string
         * payThrough : 0
         * remainTime : 1
         * title : string
         */

        private double amount;
        private int good;
        private String goodName;
        private String id;
        private int payThrough;
        private long remainTime;
        private String title;

        public double getAmount() {
            return amount;
        }

        public int getGood() {
            return good;
        }

        public String getGoodName() {
            return goodName;
        }

        public String getId() {
            return id;
        }

        public int getPayThrough() {
            return payThrough;
        }

        public long getRemainTime() {
            return remainTime;
        }

        public String getTitle() {
            return title;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setGood(int good) {
            this.good = good;
        }

        public void setGoodName(String goodName) {
            this.goodName = goodName;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPayThrough(int payThrough) {
            this.payThrough = payThrough;
        }

        public void setRemainTime(long remainTime) {
            this.remainTime = remainTime;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Renewal section; here good is a String, whereas NoPayGood.good is an int, so the value
     * cannot be copied from one to the other without conversion.
     */
    public static class Renew  implements Serializable{
        /**
         * good : string
         * remainDay : 30
         * subTitle : string
         * title : string
         */

        private String good;
        /**
         * Stored as a float, so a fractional count such as 2.5 survives, even though the sample
         * value 30 is whole.
         */
        private float remainDay;
        private String subTitle;
        private String title;

        public String getGood() {
            return good;
        }

        public float getRemainDay() {
            return remainDay;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getTitle() {
            return title;
        }

        public void setGood(String good) {
            this.good = good;
        }

        public void setRemainDay(float remainDay) {
            this.remainDay = remainDay;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Student section; field names keep the payload keys as they are, including member_end and
     * schoolid, and their accessors carry the same spelling.
     */
    public static class StuInfo  implements Serializable{
        /**
         * grade : string
         * isMember : true
         * member_end : string
         * schoolid : 1
         */

        private String grade;
        private boolean isMember;
        private String member_end;
        private long schoolid;

        public String getGrade() {
            return grade;
        }

        public String getMember_end() {
            return member_end;
        }

        public long getSchoolid() {
            return schoolid;
        }

        /**
         * With the field named isMember, the bean getter becomes isIsMember; JavaBeans
         * introspection reads it, together with setIsMember, as a property called isMember.
         */
        public boolean isIsMember() {
            return isMember;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setIsMember(boolean member) {
            isMember = member;
        }

        public void setMember_end(String member_end) {
            this.member_end = member_end;
        }

        /**
         * Takes an int and widens it into the long field, so a schoolid such as 5000000000 held in
         * a long cannot be passed here without a narrowing cast, even though getSchoolid returns
         * long.
         */
        public void setSchoolid(int schoolid) {
            this.schoolid = schoolid;
        }
    }
}
