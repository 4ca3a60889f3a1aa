package com.allalix.yxrequest.creditmall.entity;

import java.io.Serializable;

/**
 * A prize drawn: its bonus key in the activity, its name and the specification won.
 */
public class LuckyDrawResult implements Serializable {
    private String bonusKey;
    private String name;
    private String specificationKey;

    public String getBonusKey() {
        return bonusKey;
    }

    public String getName() {
        return name;
    }

    public String getSpecificationKey() {
        return specificationKey;
    }
}
