/*
 * Gives abstract choice-question types a shared set of fields on top of QuestionsAndOriginal.Ti,
 * each with a getter and a setter. selectOptions and identify start as new objects, so a subclass
 * can add selections or read the identity at once. options, name and stuAns stay null until set.
 */
package com.allalix.yxrequest.online.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A choice question: its options, the chosen ones, the choice policy (0 single), which question
 * it is and the student's stored answer.
 */
public abstract class CommonOptions extends QuestionsAndOriginal.Ti {
    private String name;
    private List<String> options;
    private List<String> selectOptions = new ArrayList<>();
    private int policy;
    private QuestionsAndOriginal.QuestionIdentify identify = new QuestionsAndOriginal.QuestionIdentify();
    /**
     * stuAns is a single String, while selectOptions is a list, so the stored answer and the
     * current picks are held apart.
     */
    private String stuAns;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public List<String> getSelectOptions() {
        return selectOptions;
    }

    public void setSelectOptions(List<String> selectOptions) {
        this.selectOptions = selectOptions;
    }

    public int getPolicy() {
        return policy;
    }

    public void setPolicy(int policy) {
        this.policy = policy;
    }

    public QuestionsAndOriginal.QuestionIdentify getIdentify() {
        return identify;
    }

    public void setIdentify(QuestionsAndOriginal.QuestionIdentify identify) {
        this.identify = identify;
    }

    public String getStuAns() {
        return stuAns;
    }

    public void setStuAns(String stuAns) {
        this.stuAns = stuAns;
    }
}
