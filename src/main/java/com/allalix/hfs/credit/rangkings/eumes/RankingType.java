/*
 * Gives person and group rankings the integer codes 1 and 2.
 */
package com.allalix.hfs.credit.rangkings.eumes;

public enum RankingType {
    PERSON(1),
    GROUP(2);
    private int type;

    RankingType(int type) {
        this.type = type;
    }


    public int getType() {
        return type;
    }
}
