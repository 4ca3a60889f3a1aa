/*
 * Maps prize kinds to int codes, which Gson serializes as the code in string form.
 */
package com.allalix.yxrequest.enums;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 奖品类型
 */
public enum PrizeType implements Serializable {

    @SerializedName("1")
    TasteUpgrade(1), // 品鉴升级

    @SerializedName("2")
    Coupon(2),//优惠券

    @SerializedName("3")
    CommonHtml(3),//普通H5

    @SerializedName("4")
    RawHtml(4),//生 H5

    @SerializedName("5")
    Native(5),//原生

    /**
     * The 9999 code sits apart from 1 to 5 and is also the fallback that getEnum returns.
     */
    @SerializedName("9999")
    OTHER(9999);//其他



    private int value;

    PrizeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unmatched codes fall back to OTHER; getEnum(6), for example, returns OTHER.
     */
    public static PrizeType getEnum(int value){
        for (PrizeType x : PrizeType.values()) {
            if (value == x.getValue()) {
                return x;
            }
        }
        return OTHER;
    }
}
