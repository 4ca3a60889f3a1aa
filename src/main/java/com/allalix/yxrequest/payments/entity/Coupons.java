/*
 * Serializable coupon record combining discount rules, a goods scope given as a nested Good list,
 * a target audience and several time fields. Most members simply store and return values. Three
 * methods add behaviour: getCouponId turns null into an empty string, getGoods hides a null list,
 * and isTargetValid decides from targetType whether a student or a non-student may use the coupon.
 * Nothing here applies discounts or checks validity periods.
 */
package com.allalix.yxrequest.payments.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Coupons implements Serializable {

    private String couponId;//优惠券id
    private int couponType;//优惠券类型 1：新用户 2：营销 3：退费
    private int goodType;//1 单个商品 2 商品包 3 学部
    private String goodNo;//商品或商品包编号，或学部编号
    private String goodName;//商品或商品包名称，或学部名称
    private int discountType;//1 固定优惠金额 2 按百分比打折
    private float discountValue;//discountType不同时，表示不同的含义
    private int restrictType;//备注：restrictType==0时，不限制商品范围0 不限制 1 限制部分商品
    private float restrictValue;//使用限制，只能大于等于该金额
    private long indate;//有效期，从自然的一年中第indate天之后有效，为0时无限制 暂时就一个有效期的
    private int targetType;//适用对象
    private List<Good> goods;//商品范围
    private boolean isAvailable;//是否可用
    private String duration;//有效期
    private long receiveTime;//优惠券领取时间
    private long availableStartTime;//优惠券开始生效时间
    private long till;

    private int subject;
    private int useStatus;//使用状态 1 过期
    private long expireTime;

    public long getAvailableStartTime() {
        return availableStartTime;
    }

    /**
     * Normalises null to an empty string and writes it back into the field, so after the first
     * call the stored value is no longer null, including for later serialization.
     */
    public String getCouponId() {
        if (couponId == null) {
            couponId = "";
        }
        return couponId;
    }

    public int getCouponType() {
        return couponType;
    }

    public int getDiscountType() {
        return discountType;
    }

    public float getDiscountValue() {
        return discountValue;
    }

    public String getDuration() {
        return duration;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getGoodName() {
        return goodName;
    }

    public String getGoodNo() {
        return goodNo;
    }

    public int getGoodType() {
        return goodType;
    }

    /**
     * When goods is null, a new empty list is returned on each call without being stored, so items
     * added to it are not kept. A non-null list is returned itself and shared with the caller.
     */
    public List<Good> getGoods() {
        if (null == goods) {
            return new ArrayList<>();
        }
        return goods;
    }

    public long getIndate() {
        return indate;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public int getRestrictType() {
        return restrictType;
    }

    public float getRestrictValue() {
        return restrictValue;
    }

    public int getSubject() {
        return subject;
    }

    public int getTargetType() {
        return targetType;
    }

    public long getTill() {
        return till;
    }

    public int getUseStatus() {
        return useStatus;
    }

    /**
     * The field is named isAvailable, but the accessors are isAvailable and setAvailable, so
     * bean-style tools see the property available.
     */
    public boolean isAvailable() {
        return isAvailable;
    }

    /**
     * Excludes one targetType per audience: a student is refused only when targetType is 2, and
     * anyone else only when it is 1. Example: targetType 0 passes for both, 2 passes only when
     * isStudent is false, and 1 passes only when isStudent is true.
     */
    public boolean isTargetValid(boolean isStudent) {
        if (isStudent) {
            return this.targetType != 2;
        }
        return this.targetType != 1;
    }


    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public void setAvailableStartTime(long availableStartTime) {
        this.availableStartTime = availableStartTime;
    }

    /**
     * Accepts null; getCouponId later maps it to an empty string.
     */
    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public void setDiscountValue(float discountValue) {
        this.discountValue = discountValue;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public void setGoodNo(String goodNo) {
        this.goodNo = goodNo;
    }

    public void setGoodType(int goodType) {
        this.goodType = goodType;
    }

    /**
     * Stores the given list reference itself; passing null makes getGoods fall back to a fresh
     * empty list.
     */
    public void setGoods(List<Good> goods) {
        this.goods = goods;
    }

    public void setIndate(long indate) {
        this.indate = indate;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setRestrictType(int restrictType) {
        this.restrictType = restrictType;
    }

    public void setRestrictValue(float restrictValue) {
        this.restrictValue = restrictValue;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setTill(long till) {
        this.till = till;
    }

    public void setUseStatus(int useStatus) {
        this.useStatus = useStatus;
    }


    /**
     * One entry of the goods scope. It carries its own couponId, goodNo, goodName and goodType
     * fields, which nothing here keeps in step with the enclosing coupon's fields.
     */
    public static class Good implements Serializable {
        private String couponId;
        private String goodName;
        private String goodNo;
        private int goodType;
        private int limitation;

        public String getCouponId() {
            return couponId;
        }

        public String getGoodName() {
            return goodName;
        }

        public String getGoodNo() {
            return goodNo;
        }

        public int getGoodType() {
            return goodType;
        }

        public int getLimitation() {
            return limitation;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public void setGoodName(String goodName) {
            this.goodName = goodName;
        }

        public void setGoodNo(String goodNo) {
            this.goodNo = goodNo;
        }

        public void setGoodType(int goodType) {
            this.goodType = goodType;
        }

        public void setLimitation(int limitation) {
            this.limitation = limitation;
        }
    }

}
