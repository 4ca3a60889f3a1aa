package com.allalix.yxrequest.creditmall.entity;

import java.io.Serializable;
import java.util.List;

public class SoldGoodDetail implements Serializable {
    private String description;
    private String name;
    private int purchaseLimit;
    private List<String> specifications;
    private int leftChance;
    private List<String> pictures;

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public int getPurchaseLimit() {
        return purchaseLimit;
    }

    public List<String> getSpecifications() {
        return specifications;
    }

    public int getLeftChance() {
        return leftChance;
    }

    public List<String> getPictures() {
        return pictures;
    }
}
