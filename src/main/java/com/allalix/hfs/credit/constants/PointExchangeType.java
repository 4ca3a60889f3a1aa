/*
 * Maps point exchange kinds to integer codes 1 and 3, and back. The reverse lookup returns
 * CREDIT_EXCHANGE when no code matches.
 */
package com.allalix.hfs.credit.constants;

public enum PointExchangeType {
    CREDIT_EXCHANGE("商城商品兑换", 1),
    CREDIT_LUCKYDRAW("积分抽奖", 3);

    private String name;
    private int value;

    PointExchangeType(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public static PointExchangeType getPointExchangeType(int value) {
        for(PointExchangeType type : PointExchangeType.values()) {
            if(value == type.getValue()) {
                return type;
            }
        }
        // Unmatched codes fall through to here; for example 2 gives CREDIT_EXCHANGE, never null.
        return CREDIT_EXCHANGE;
    }
}
