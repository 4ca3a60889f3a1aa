/*
 * Serializable holder for a total beat value and a map of per-subject beat values keyed by string,
 * with plain getters and setters.
 */
package com.allalix.hfs4p.score.entity;

import java.io.Serializable;
import java.util.Map;

public class BeatAnalysis implements Serializable{

    private float totalBeat;

    /**
     * One float per string key; stays null until setSubjectBeat is called.
     */
    private Map<String, Float> subjectBeat;


    public float getTotalBeat() {
        return totalBeat;
    }

    public void setTotalBeat(float totalBeat) {
        this.totalBeat = totalBeat;
    }

    public Map<String, Float> getSubjectBeat() {
        return subjectBeat;
    }

    public void setSubjectBeat(Map<String, Float> subjectBeat) {
        this.subjectBeat = subjectBeat;
    }

}
