/*
 * Describes one question to be answered: its knowledge point, difficulty, type, level before and
 * after, and the question content as a Practice. It is both Serializable and Parcelable, and
 * writeToParcel and the Parcel constructor mirror each other field by field.
 */
package com.allalix.yxrequest.raise.entity.question;

import android.os.Parcel;
import android.os.Parcelable;

import com.allalix.yxrequest.raise.entity.latex.Practice;

import java.io.Serializable;

public class QuestionEntity implements Serializable, Parcelable {

    /**
     * difficulty : 1
     * knowledgeId : 3150614101
     * knowledgeName : 勾股定理
     * levelAfter : 0
     * levelBefore : 0
     * questionId : 1894336961217848
     * type : 0
     */
    private int difficulty;
    private long knowledgeId;
    private String knowledgeName;
    private int levelAfter;
    private int levelBefore;
    private long questionId;
    private String type;
    /**
     * Unlike the other fields it is sent with writeSerializable, so the whole Practice object
     * graph must be Serializable.
     */
    private Practice questionObj;

    public int getDifficulty() {
        return difficulty;
    }

    public long getKnowledgeId() {
        return knowledgeId;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public int getLevelAfter() {
        return levelAfter;
    }

    public int getLevelBefore() {
        return levelBefore;
    }

    public long getQuestionId() {
        return questionId;
    }

    public String getType() {
        return type;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public void setKnowledgeId(long knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    public void setLevelAfter(int levelAfter) {
        this.levelAfter = levelAfter;
    }

    public void setLevelBefore(int levelBefore) {
        this.levelBefore = levelBefore;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Practice getQuestionObj() {
        return questionObj;
    }

    public void setQuestionObj(Practice questionObj) {
        this.questionObj = questionObj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes knowledgeId, knowledgeName, questionId, type, difficulty, levelAfter, levelBefore,
     * questionObj. Here levelAfter comes before levelBefore, and the constructor reads them in
     * that same order. Changing only one side would swap the two levels: with levelAfter 2 and
     * levelBefore 1, a reader that took levelBefore first would get 2.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.knowledgeId);
        dest.writeString(this.knowledgeName);
        dest.writeLong(this.questionId);
        dest.writeString(this.type);
        dest.writeInt(this.difficulty);
        dest.writeInt(this.levelAfter);
        dest.writeInt(this.levelBefore);
        dest.writeSerializable(this.questionObj);
    }

    public QuestionEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A Parcel is read by
     * position, so one mismatch shifts every value after it.
     */
    public QuestionEntity(Parcel in) {
        this.knowledgeId = in.readLong();
        this.knowledgeName = in.readString();
        this.questionId = in.readLong();
        this.type = in.readString();
        this.difficulty = in.readInt();
        this.levelAfter = in.readInt();
        this.levelBefore = in.readInt();
        this.questionObj = (Practice) in.readSerializable();
    }

    /**
     * Android finds this through the static CREATOR field. newArray only allocates a typed array
     * of the given size, with every element null.
     */
    public static final Parcelable.Creator<QuestionEntity> CREATOR = new Parcelable.Creator<QuestionEntity>() {
        @Override
        public QuestionEntity createFromParcel(Parcel source) {
            return new QuestionEntity(source);
        }

        @Override
        public QuestionEntity[] newArray(int size) {
            return new QuestionEntity[size];
        }
    };
}
