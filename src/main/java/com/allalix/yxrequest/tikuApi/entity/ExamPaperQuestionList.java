/*
 * Read-only paper model built from nested lists: blocks of questions, per-type scores, and a
 * three-level knowledge tree under statistics. ExamPaperQuestion.setTitle is the only writer, so a
 * question's title is the single value client code adds after the data arrive. Every list reads
 * null, not empty, when absent.
 */
package com.allalix.yxrequest.tikuApi.entity;

import com.allalix.yxrequest.raise.entity.latex.Block;
import com.allalix.yxrequest.raise.entity.latex.KbLatex;

import java.io.Serializable;
import java.util.List;

/**
 * A paper: its name and full score, its parts (blocks) of questions, the score of each question type and the
 * knowledge points it tests (three levels, the third with its share of the paper).
 */
public class ExamPaperQuestionList implements Serializable {
    private String name;
    /**
     * Each ExamPaperQuestionBlock pairs a title with its questions, kept in list order.
     */
    private List<ExamPaperQuestionBlock> blocks;
    private List<TypeScore> typeScoreList;
    /**
     * The full score as a float. Nothing here checks it against the sum of the typeScoreList
     * scores.
     */
    private float score;
    private ExamPaperStatistics statistics;

    public String getName() {
        return name;
    }

    public List<ExamPaperQuestionBlock> getBlocks() {
        return blocks;
    }

    public List<TypeScore> getTypeScoreList() {
        return typeScoreList;
    }

    public float getScore() {
        return score;
    }

    public ExamPaperStatistics getStatistics() {
        return statistics;
    }

    public static class ExamPaperQuestionBlock implements Serializable {
        private List<ExamPaperQuestion> questions;
        private String title;

        public List<ExamPaperQuestion> getQuestions() {
            return questions;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * A question of the paper; title is the title of the part it stands in, set by the client.
     */
    public static class ExamPaperQuestion implements Serializable {
        private long id;
        /**
         * Despite the name, this is a single latex Block for this question, not a list like the
         * paper's blocks field.
         */
        private Block blocks;
        private List<KbLatex> description;
        private int difficulty;
        private String title;

        public long getId() {
            return id;
        }

        public Block getBlocks() {
            return blocks;
        }

        public List<KbLatex> getDescription() {
            return description;
        }

        public int getDifficulty() {
            return difficulty;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * One question type with its float score.
     */
    public static class TypeScore implements Serializable {
        private String type;
        private float score;

        public String getType() {
            return type;
        }

        public float getScore() {
            return score;
        }
    }

    public static class ExamPaperStatistics implements Serializable {
        /**
         * Root of the knowledge tree. Each level is a name with a children list, and only the
         * third level, KnowledgePoint, carries a proportion.
         */
        private List<FirstLevelKnowledgePoint> children;

        public List<FirstLevelKnowledgePoint> getChildren() {
            return children;
        }
    }

    public static class FirstLevelKnowledgePoint implements Serializable {
        private String name;
        private List<SecondLevelKnowledgePoint> children;

        public String getName() {
            return name;
        }

        public List<SecondLevelKnowledgePoint> getChildren() {
            return children;
        }
    }

    public static class SecondLevelKnowledgePoint implements Serializable {
        private String name;
        private List<KnowledgePoint> children;

        public String getName() {
            return name;
        }

        public List<KnowledgePoint> getChildren() {
            return children;
        }
    }

    public static class KnowledgePoint implements Serializable {
        private String name;
        /**
         * A float, and nothing here checks that the proportions add up to any total.
         */
        private float proportion;

        public String getName() {
            return name;
        }

        public float getProportion() {
            return proportion;
        }
    }
}
