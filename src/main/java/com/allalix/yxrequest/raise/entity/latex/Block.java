/*
 * Groups the content of a question block as nested lists of KbLatex pieces: stems, a list of type
 * strings, answers, explanations and solutions. Each setter stores the caller's list by reference.
 */
package com.allalix.yxrequest.raise.entity.latex;

import java.io.Serializable;
import java.util.List;

public class Block implements Serializable {
    /**
     * One level deeper than explanations and solutions: three nested lists of KbLatex against two.
     */
    private List<List<List<KbLatex>>> answers;
    private List<List<KbLatex>> explanations;
    private List<List<KbLatex>> solutions;
    /**
     * Holds Stem objects rather than raw KbLatex lists, so each stem keeps its options with it.
     */
    private List<Stem> stems;
    private List<String> types;

    public List<List<List<KbLatex>>> getAnswers() {
        return answers;
    }

    public List<List<KbLatex>> getExplanations() {
        return explanations;
    }

    public List<List<KbLatex>> getSolutions() {
        return solutions;
    }

    public List<Stem> getStems() {
        return stems;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setAnswers(List<List<List<KbLatex>>> mAnswers) {
        this.answers = mAnswers;
    }

    public void setExplanations(List<List<KbLatex>> mExplanations) {
        this.explanations = mExplanations;
    }

    public void setSolutions(List<List<KbLatex>> mSolutions) {
        this.solutions = mSolutions;
    }

    public void setStems(List<Stem> mStems) {
        this.stems = mStems;
    }

    public void setTypes(List<String> mTypes) {
        this.types = mTypes;
    }
}
