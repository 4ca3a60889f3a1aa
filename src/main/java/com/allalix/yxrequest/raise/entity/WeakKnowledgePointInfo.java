/*
 * Serializable group of weak knowledge points for one subject: a subject name, a subject code and
 * a list of KnowledgePoint entries, each with id, name, score, chance and level.
 * WeakKnowledgeListActivity reads the list through getKnowledges, and in its single-subject mode
 * hands that same list object to its adapter.
 */
package com.allalix.yxrequest.raise.entity;

import java.io.Serializable;
import java.util.List;

/*
 *
 * 学科薄弱知识点
 *
 *
 */
public class WeakKnowledgePointInfo implements Serializable {
    
    
    private String subject;
    /**
     * Has a getter but no setter; no method of this class assigns it, so it holds 0 or a value
     * restored by deserialization.
     */
    private int subjectCode;
    private List<KnowledgePoint> knowledges;
    
    public void setSubject(String subject) {
        this.subject = subject;
    }
    
    public void setKnowledges(List<KnowledgePoint> knowledges) {
        this.knowledges = knowledges;
    }
    
    public String getSubject() {
        return subject;
    }

    public int getSubjectCode() {
        return subjectCode;
    }
    
    public List<KnowledgePoint> getKnowledges() {
        return knowledges;
    }
    
    /**
     * Setters return this so calls can chain; for example, new
     * KnowledgePoint().setId(3).setName("x").setLevel(2) builds one point in a single expression.
     */
    public static class KnowledgePoint implements Serializable {

        private int id;
        private String name;
        private float score;
        private float chance;
        private int level;

        public int getId() {
            return id;
        }

        public KnowledgePoint setId(int id) {
            this.id = id;
            return this;
        }

        public String getName() {
            return name;
        }

        public KnowledgePoint setName(String name) {
            this.name = name;
            return this;
        }

        public float getScore() {
            return score;
        }

        public KnowledgePoint setScore(float score) {
            this.score = score;
            return this;
        }

        public float getChance() {
            return chance;
        }

        public KnowledgePoint setChance(float chance) {
            this.chance = chance;
            return this;
        }

        public int getLevel() {
            return level;
        }

        public KnowledgePoint setLevel(int level) {
            this.level = level;
            return this;
        }
    }
    
}
