/*
 * Carries the result of one answered question: its knowledge point, difficulty, score, level
 * before and after, correctness, the answer list and the question content as a Practice. It
 * implements both Serializable and Parcelable. writeToParcel writes the fields and the Parcel
 * constructor reads them back, and the two must keep the same order and types, because a Parcel
 * stores no field names.
 */
package com.allalix.yxrequest.raise.entity.question;

import android.os.Parcel;
import android.os.Parcelable;

import com.allalix.yxrequest.raise.entity.latex.Practice;

import java.io.Serializable;
import java.util.List;

public class AnalysisEntity implements Serializable,Parcelable{

    /**
     * answers : [{"detailTable":[[]],"duration":2,"result":true}]
     * difficulty : 1
     * knowledgeId : 3150614101
     * knowledgeName : 勾股定理
     * questionId : 1894336961217848
     * type : 0
     */
    private List<Answer> answers;
    private int difficulty;
    private long knowledgeId;
    private int levelAfter;
    private int levelBefore;
    private String knowledgeName;
    private long questionId;
    private String type;
    private float score;

    /**
     * Read through isCorrect() and written through setCorrect(). In a Parcel it travels as a
     * single byte.
     */
    private boolean  isCorrect;

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    /**
     * Goes through the Parcel with writeSerializable, so Practice must implement Serializable; a
     * null value comes back as null.
     */
    private Practice questionAnswerObj;

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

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

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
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

    public Practice getQuestionAnswerObj() {
        return questionAnswerObj;
    }

    public void setQuestionAnswerObj(Practice questionAnswerObj) {
        this.questionAnswerObj = questionAnswerObj;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is knowledgeId, knowledgeName, questionId, type, difficulty, answers, score,
     * levelBefore, levelAfter, isCorrect, questionAnswerObj. A new field must go in at the same
     * position both here and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.knowledgeId);
        dest.writeString(this.knowledgeName);
        dest.writeLong(this.questionId);
        dest.writeString(this.type);
        dest.writeInt(this.difficulty);
        // writeTypedList needs Answer to be Parcelable. A null list is written as a marker and
        // read back as null by createTypedArrayList.
        dest.writeTypedList(answers);
        dest.writeFloat(this.score);
        dest.writeInt(this.levelBefore);
        dest.writeInt(this.levelAfter);
        // Stores the flag as byte 1 or 0; the constructor reads any non-zero byte as true.
        dest.writeByte(this.isCorrect ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.questionAnswerObj);
    }

    /**
     * Leaves every field at its default, for code that fills the object through the setters.
     */
    public AnalysisEntity() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; Answer.CREATOR rebuilds
     * each element of the answer list.
     */
    public AnalysisEntity(Parcel in) {
        this.knowledgeId = in.readLong();
        this.knowledgeName = in.readString();
        this.questionId = in.readLong();
        this.type = in.readString();
        this.difficulty = in.readInt();
        this.answers = in.createTypedArrayList(Answer.CREATOR);
        this.score = in.readFloat();
        this.levelBefore = in.readInt();
        this.levelAfter = in.readInt();
        this.isCorrect = in.readByte() != 0;
        this.questionAnswerObj = (Practice) in.readSerializable();
    }

    /**
     * Android finds this through the static field named CREATOR when it rebuilds the object from a
     * Parcel; createFromParcel hands the Parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<AnalysisEntity> CREATOR = new Parcelable.Creator<AnalysisEntity>() {
        @Override
        public AnalysisEntity createFromParcel(Parcel source) {
            return new AnalysisEntity(source);
        }

        @Override
        public AnalysisEntity[] newArray(int size) {
            return new AnalysisEntity[size];
        }
    };
}
