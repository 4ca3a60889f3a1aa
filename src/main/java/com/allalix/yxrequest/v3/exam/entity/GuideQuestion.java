/*
 * Describes one question in a guide: its QuestionType (OBJECTIVE, SUBJECTIVE or null), its name,
 * its difference and a list of knowledge points, each reduced to a name.
 */
package com.allalix.yxrequest.v3.exam.entity;

import com.allalix.yxrequest.v3.enums.QuestionType;

import java.io.Serializable;
import java.util.List;

public class GuideQuestion implements Serializable {
    private QuestionType type;
    private String name;
    private float difference;
    private List<KnowLedge> knowledge;

    public QuestionType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public float getDifference() {
        return difference;
    }

    public List<KnowLedge> getKnowledge() {
        return knowledge;
    }

    /**
     * Static nested type that holds only a name, and it too is Serializable for Java serialization
     * through the knowledge list.
     */
    public static class KnowLedge implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }
}
