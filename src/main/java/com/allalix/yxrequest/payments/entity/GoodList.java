/*
 * Holds the catalogue of goods on sale as four lists of nested bean types plus one flag, each read
 * and written through plain getters and setters with no checks. A Memberships entry can point at a
 * FudaoLeadBean through attchGood. That is the same type that fills the top-level fudaoLead list,
 * so a lead good can be reached both ways. Every field starts as null, false, 0 or 0f until
 * something sets it. Each list is stored and returned as the same reference, so changes made
 * through a getter show in this object.
 */
package com.allalix.yxrequest.payments.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The goods on sale: memberships, study coins, career memberships and the tutoring lead goods.
 */
public class GoodList implements Serializable {
    /**
     * Null until setMemberships runs or the field is filled, and no empty list is put in its
     * place, so callers that iterate it must check for null first.
     */
    private List<Memberships> memberships;
    private List<StudyCoins> studyCoins;
    private List<ShengyaMembersBean> shengyaMembers;
    private List<FudaoLeadBean> fudaoLead;
    /**
     * Plain flag with no link in this class to the fudaoLead list; it reads false unless set, so a
     * missing value looks the same as an explicit false.
     */
    private boolean payedFudaoLead;

    public List<Memberships> getMemberships() {
        return memberships;
    }

    public void setMemberships(List<Memberships> memberships) {
        this.memberships = memberships;
    }

    public List<StudyCoins> getStudyCoins() {
        return studyCoins;
    }

    public void setStudyCoins(List<StudyCoins> studyCoins) {
        this.studyCoins = studyCoins;
    }

    public List<ShengyaMembersBean> getShengyaMembers() {
        return shengyaMembers;
    }

    public void setShengyaMembers(List<ShengyaMembersBean> shengyaMembers) {
        this.shengyaMembers = shengyaMembers;
    }

    public List<FudaoLeadBean> getFudaoLead() {
        return fudaoLead;
    }

    public void setFudaoLead(List<FudaoLeadBean> fudaoLead) {
        this.fudaoLead = fudaoLead;
    }

    public boolean isPayedFudaoLead() {
        return payedFudaoLead;
    }

    public void setPayedFudaoLead(boolean payedFudaoLead) {
        this.payedFudaoLead = payedFudaoLead;
    }

    /**
     * One membership good: no identifies it, and cost and original hold two float prices. dayPrice
     * is kept as a string rather than derived from cost, and goodsType is an int code whose values
     * this class does not check.
     */
    public static class Memberships implements Serializable {
        private String no;
        private String name;
        /**
         * Float with no lower bound or rounding applied here; a missing value stays 0f and cannot
         * be told apart from a good whose cost really is 0.
         */
        private float cost;
        private float original;
        private String dayPrice;
        private String promotion;
        private String promotionText;
        private boolean useConpon;
        private int goodsType;
        /**
         * Good numbers as strings, held exactly as given; the list may be null when absent.
         */
        private List<String> subGoodNo;
        /**
         * A single FudaoLeadBean attached to this membership, or null; the class keeps no tie
         * between it and hasAttachGoodNotBuy, so the two are set independently.
         */
        private FudaoLeadBean attchGood;
        private boolean hasAttachGoodNotBuy;

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public float getCost() {
            return cost;
        }

        public void setCost(float cost) {
            this.cost = cost;
        }

        public float getOriginal() {
            return original;
        }

        public void setOriginal(float original) {
            this.original = original;
        }

        public String getDayPrice() {
            return dayPrice;
        }

        public void setDayPrice(String dayPrice) {
            this.dayPrice = dayPrice;
        }

        public String getPromotion() {
            return promotion;
        }

        public void setPromotion(String promotion) {
            this.promotion = promotion;
        }

        public String getPromotionText() {
            return promotionText;
        }

        public void setPromotionText(String promotionText) {
            this.promotionText = promotionText;
        }

        public boolean isUseConpon() {
            return useConpon;
        }

        public void setUseConpon(boolean useConpon) {
            this.useConpon = useConpon;
        }

        public int getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(int goodsType) {
            this.goodsType = goodsType;
        }

        public List<String> getSubGoodNo() {
            return subGoodNo;
        }

        public void setSubGoodNo(List<String> subGoodNo) {
            this.subGoodNo = subGoodNo;
        }

        public FudaoLeadBean getAttchGood() {
            return attchGood;
        }

        public void setAttchGood(FudaoLeadBean attchGood) {
            this.attchGood = attchGood;
        }

        public boolean isHasAttachGoodNotBuy() {
            return hasAttachGoodNotBuy;
        }

        public void setHasAttachGoodNotBuy(boolean hasAttachGoodNotBuy) {
            this.hasAttachGoodNotBuy = hasAttachGoodNotBuy;
        }
    }

    /**
     * Same no, name, cost and original shape as Memberships, but without the promotion, coupon,
     * type or attachment fields.
     */
    public static class StudyCoins implements Serializable {
        private String no;
        private String name;
        private float cost;
        private float original;

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public float getCost() {
            return cost;
        }

        public void setCost(float cost) {
            this.cost = cost;
        }

        public float getOriginal() {
            return original;
        }

        public void setOriginal(float original) {
            this.original = original;
        }
    }

    /**
     * Carries only no, name and cost; with no original price, no discount can be worked out from
     * this type alone.
     */
    public static class ShengyaMembersBean implements Serializable {
        private String no;
        private String name;
        private float cost;

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public float getCost() {
            return cost;
        }

        public void setCost(float cost) {
            this.cost = cost;
        }
    }

    /**
     * Smallest good shape, just no and cost, used both in the top-level fudaoLead list and as
     * Memberships.attchGood.
     */
    public static class FudaoLeadBean implements Serializable {
        private String no;
        private float cost;

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public float getCost() {
            return cost;
        }

        public void setCost(float cost) {
            this.cost = cost;
        }
    }
}
