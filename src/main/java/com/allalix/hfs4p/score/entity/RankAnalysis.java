/*
 * Serializable holder of beat values kept as Float arrays, one for the total and one per subject
 * key, with chainable setters.
 */
package com.allalix.hfs4p.score.entity;

import java.io.Serializable;
import java.util.Map;

public class RankAnalysis implements Serializable {
    /**
     * Boxed Float elements may be null, so each one must be checked before unboxing to float.
     */
    private Float[] totalBeat;
    private Map<String, Float[]> subjectBeat;

    public Float[] getTotalBeat() {
        return totalBeat;
    }

    public RankAnalysis setTotalBeat(Float[] totalBeat) {
        this.totalBeat = totalBeat;
        return this;
    }

    public Map<String, Float[]> getSubjectBeat() {
        return subjectBeat;
    }

    public RankAnalysis setSubjectBeat(Map<String, Float[]> subjectBeat) {
        this.subjectBeat = subjectBeat;
        return this;
    }
}
