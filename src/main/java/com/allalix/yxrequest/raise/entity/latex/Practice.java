/*
 * Serializable practice question record filled from JSON, with Gson's @SerializedName mapping the
 * snake_case keys refer_times and refer_exampapers onto camel-case fields. Text parts are lists of
 * KbLatex, knowledge points reuse the nested KnowledgePoint type of WeakKnowledgePointInfo, and
 * reference papers are ReferExampaper items. Accessors pass references and values through
 * unchanged, so lists may be null and are shared with callers.
 */
package com.allalix.yxrequest.raise.entity.latex;

import com.google.gson.annotations.SerializedName;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;

import java.io.Serializable;
import java.util.List;

public class Practice implements Serializable{

    private String id;
    private String type;
    private String subject;
    /**
     * difficulty and quality are floats with no range check; absent values stay 0.
     */
    private float difficulty;
    private float quality;
    private String period;
    private List<KbLatex> description;
    private List<WeakKnowledgePointInfo.KnowledgePoint> knowledges;
    /**
     * Holds a single Block, not a list, despite the plural name.
     */
    private Block blocks;
    /**
     * Under Gson's default naming, without this annotation the key referTimes would be expected
     * and the count would stay 0.
     */
    @SerializedName("refer_times")
    private int referTimes;
    @SerializedName("refer_exampapers")
    private List<ReferExampaper> referExampapers;
    /**
     * Another KbLatex list like description; it is set and read as a whole list reference.
     */
    private List<KbLatex> comment;

    public Block getBlocks() {
        return blocks;
    }

    public List<KbLatex> getComment() {
        return comment;
    }

    public List<KbLatex> getDescription() {
        return description;
    }

    public float getDifficulty() {
        return difficulty;
    }

    public String getId() {
        return id;
    }

    public List<WeakKnowledgePointInfo.KnowledgePoint> getKnowledges() {
        return knowledges;
    }

    public String getPeriod() {
        return period;
    }

    public float getQuality() {
        return quality;
    }

    public List<ReferExampaper> getReferExampapers() {
        return referExampapers;
    }

    public int getReferTimes() {
        return referTimes;
    }

    public String getSubject() {
        return subject;
    }

    public String getType() {
        return type;
    }

    public void setBlocks(Block mBlocks) {
        blocks = mBlocks;
    }

    public void setComment(List<KbLatex> mComment) {
        comment = mComment;
    }

    public void setDescription(List<KbLatex> mDescription) {
        description = mDescription;
    }

    public void setDifficulty(float mDifficulty) {
        difficulty = mDifficulty;
    }

    public void setId(String mId) {
        id = mId;
    }

    public void setKnowledges(List<WeakKnowledgePointInfo.KnowledgePoint> mKnowledges) {
        knowledges = mKnowledges;
    }

    public void setPeriod(String mPeriod) {
        period = mPeriod;
    }

    public void setQuality(float mQuality) {
        quality = mQuality;
    }

    public void setReferExampapers(List<ReferExampaper> mReferExampapers) {
        referExampapers = mReferExampapers;
    }

    public void setReferTimes(int mReferTimes) {
        referTimes = mReferTimes;
    }

    public void setSubject(String mSubject) {
        subject = mSubject;
    }

    public void setType(String mType) {
        type = mType;
    }
}
