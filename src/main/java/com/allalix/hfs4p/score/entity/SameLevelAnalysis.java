/*
 * Serializable holder for a same-group student count and a map from string key to float average.
 * Its chainable setters store the given map reference as is.
 */
package com.allalix.hfs4p.score.entity;

import java.io.Serializable;
import java.util.Map;

public class SameLevelAnalysis implements Serializable {
    private int sameGroupStuNum;
    private Map<String, Float> sameGroupSubAvgMap;

    public Map<String, Float> getSameGroupSubAvgMap() {
        return sameGroupSubAvgMap;
    }

    public SameLevelAnalysis setSameGroupSubAvgMap(Map<String, Float> sameGroupSubAvgMap) {
        this.sameGroupSubAvgMap = sameGroupSubAvgMap;
        return this;
    }

    public int getSameGroupStuNum() {
        return sameGroupStuNum;
    }

    public SameLevelAnalysis setSameGroupStuNum(int sameGroupStuNum) {
        this.sameGroupStuNum = sameGroupStuNum;
        return this;
    }
}
