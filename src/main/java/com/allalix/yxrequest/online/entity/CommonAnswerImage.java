package com.allalix.yxrequest.online.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A question answered with photos: the answer sheet block it belongs to, which question it is, and
 * the photos taken for it.
 */
public abstract class CommonAnswerImage extends QuestionsAndOriginal.Ti {
    private int blockid;
    private QuestionsAndOriginal.QuestionIdentify identif = new QuestionsAndOriginal.QuestionIdentify();
    private List<QuestionsAndOriginal.AnswerImage> answerImageList = new ArrayList<>();
    /** The edit button's word, "编辑" or "删除" (delete mode). */
    public String operate = "编辑";
    /** Positions of the photos picked for deletion. */
    public List<String> indexes = new ArrayList<>();

    public int getBlockid() {
        return blockid;
    }

    public void setBlockid(int blockid) {
        this.blockid = blockid;
    }

    public QuestionsAndOriginal.QuestionIdentify getIdentif() {
        return identif;
    }

    public void setIdentif(QuestionsAndOriginal.QuestionIdentify identif) {
        this.identif = identif;
    }

    public List<QuestionsAndOriginal.AnswerImage> getAnswerImageList() {
        return answerImageList;
    }

    public void setAnswerImageList(List<QuestionsAndOriginal.AnswerImage> answerImageList) {
        this.answerImageList = answerImageList;
    }
}
