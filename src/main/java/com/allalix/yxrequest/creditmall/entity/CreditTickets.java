/*
 * Holds the data for one item offered for points, as a serializable bean with a getter and setter
 * per field and no logic beyond plain assignment. Two nested types, PopUpConfig and BannerConfig,
 * each carry an int mode and a String target, and the item refers to them through their own
 * fields. Only the two picture getters change what they return: bannerPic and popUpPic come back
 * as the empty string when null. Every other getter, including the nested configs and the pictures
 * list, returns the stored value as is, null included.
 */
package com.allalix.yxrequest.creditmall.entity;

import java.io.Serializable;
import java.util.List;

public class CreditTickets implements Serializable{

    /**
     * Left null unless set, and getBannerConfig passes that null straight through.
     */
    private BannerConfig bannerConfig;

    /**
     * 商品宣传图
     */
    private String  bannerPic;

    /**
     * 商品名
     */
    private String name;

    /**
     * 拥有数量
     */

    private int owningCount;

    /**
     * 图片
     */
    private List<String> pictures;

    /**
     * Plain int with no range check, so it reads 0 until set and negative values are kept.
     */
    private int pointCost;

    private PopUpConfig popUpConfig;

    /**
     * 弹窗图
     */
    private String  popUpPic;
    /**
     * 累计购买多少个
     */
    private String soldGood;
    /**
     * 规格
     */
    private String specificationKey;

    /**
     * 需要几个学币
     */
    private float studyCoinCostFloat;

    public BannerConfig getBannerConfig() {
        return bannerConfig;
    }

    /**
     * Maps null to "" on read only; the field itself still holds null after this call.
     */
    public String getBannerPic() {
        return bannerPic == null?"":bannerPic;
    }

    public String getName() {
        return name;
    }

    public int getOwningCount() {
        return owningCount;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public int getPointCost() {
        return pointCost;
    }

    public PopUpConfig getPopUpConfig() {
        return popUpConfig;
    }

    /**
     * Same null-to-empty mapping as getBannerPic, applied to the pop-up picture.
     */
    public String getPopUpPic() {
        return popUpPic == null?"":popUpPic;
    }

    /**
     * Returned as a String, not a number, so callers must parse it themselves if they need
     * arithmetic.
     */
    public String getSoldGood() {
        return soldGood;
    }

    public String getSpecificationKey() {
        return specificationKey;
    }

    public float getStudyCoinCostFloat() {
        return studyCoinCostFloat;
    }


    public void setBannerConfig(BannerConfig bannerConfig) {
        this.bannerConfig = bannerConfig;
    }

    public void setBannerPic(String bannerPic) {
        this.bannerPic = bannerPic;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwningCount(int owningCount) {
        this.owningCount = owningCount;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public void setPointCost(int pointCost) {
        this.pointCost = pointCost;
    }

    public void setPopUpConfig(PopUpConfig popUpConfig) {
        this.popUpConfig = popUpConfig;
    }

    public void setPopUpPic(String popUpPic) {
        this.popUpPic = popUpPic;
    }

    public void setSoldGood(String soldGood) {
        this.soldGood = soldGood;
    }

    public void setSpecificationKey(String specificationKey) {
        this.specificationKey = specificationKey;
    }

    public void setStudyCoinCostFloat(float studyCoinCostFloat) {
        this.studyCoinCostFloat = studyCoinCostFloat;
    }

    /**
     * Same shape as BannerConfig but a distinct type, so one cannot be assigned where the other is
     * expected.
     */
    public static class PopUpConfig implements Serializable{
        private int mode;
        private String target;

        public int getMode() {
            return mode;
        }

        public String getTarget() {
            return target;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setTarget(String target) {
            this.target = target;
        }
    }

    public static class BannerConfig implements Serializable{
        private int mode;
        private String target;

        public int getMode() {
            return mode;
        }

        public String getTarget() {
            return target;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setTarget(String target) {
            this.target = target;
        }
    }
}
