/*
 * Serializable wrapper of an ordered list of level descriptions; the getter hands back the stored
 * list itself, null until set.
 */
package com.allalix.yxrequest.config.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The school's descriptions of the score levels.
 */
public class ScoreLevel implements Serializable {
    private List<String> levels;

    public List<String> getLevels() {
        return levels;
    }

    public void setLevels(List<String> levels) {
        this.levels = levels;
    }
}
