/*
 * Carries one question's analysis result between Android components: its knowledge point, question
 * id, type, difficulty, answers, score, correctness and the level before and after, plus the full
 * Practice content. It implements both Parcelable and Serializable. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same sequence, because a parcel holds only
 * values and no field names. The Practice object travels inside the parcel through Java
 * serialization rather than as a parcelable.
 */
package com.allalix.hfs4p.raise.entity.question;

import android.os.Parcel;
import android.os.Parcelable;

import com.allalix.hfs4p.raise.entity.latex.Practice;

import java.io.Serializable;
import java.util.List;

public class AnalysisEntity implements Parcelable, Serializable {
    private long knowledgeId;
    private String knowledgeName;
    private long questionId;
    private String type;
    private int difficulty;//题目难度
    private List<Answer> answers;
    private float score;
    /**
     * Full question content; it is written with writeSerializable, so Practice and every object it
     * holds must be serializable, or writing the parcel fails.
     */
    private Practice questionAnswerObj;

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    /**
     * Declared after its accessors, but placement in the class has no effect; in the parcel it
     * goes out as one byte after levelAfter.
     */
    private boolean isCorrect;
    private int levelBefore;
    private int levelAfter;

    public int getLevelBefore() {
        return levelBefore;
    }

    public int getLevelAfter() {
        return levelAfter;
    }

    public long getKnowledgeId() {
        return knowledgeId;
    }

    public AnalysisEntity() {

    }

    public void setKnowledgeId(long knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public Practice getQuestionAnswerObj() {
        return questionAnswerObj;
    }

    public void setQuestionAnswerObj(Practice questionAnswerObj) {
        this.questionAnswerObj = questionAnswerObj;
    }

    public void setLevelBefore(int levelBefore) {
        this.levelBefore = levelBefore;
    }

    public void setLevelAfter(int levelAfter) {
        this.levelAfter = levelAfter;
    }

    @Override
    public int describeContents() {
        // Reports no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write sequence is the wire format the Parcel constructor reads back, so a new field
        // has to be added at the same position in both methods.
        dest.writeLong(this.knowledgeId);
        dest.writeString(this.knowledgeName);
        dest.writeLong(this.questionId);
        dest.writeString(this.type);
        dest.writeInt(this.difficulty);
        // The answer list is written as typed parcelables; the reader rebuilds it with
        // Answer.CREATOR, and a null list comes back as null.
        dest.writeTypedList(this.answers);
        dest.writeFloat(this.score);
        dest.writeInt(this.levelBefore);
        dest.writeInt(this.levelAfter);
        // A boolean goes out as one byte, 1 for true and 0 for false; the reader counts any
        // nonzero byte as true.
        dest.writeByte(this.isCorrect ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.questionAnswerObj);
    }

    /**
     * Framework hook used when the entity is unparcelled from an Intent or Bundle; it delegates to
     * the Parcel constructor.
     */
    public static final Creator<AnalysisEntity> CREATOR = new Creator<AnalysisEntity>() {
        @Override
        public AnalysisEntity createFromParcel(Parcel source) {
            return new AnalysisEntity(source);
        }

        @Override
        public AnalysisEntity[] newArray(int size) {
            return new AnalysisEntity[size];
        }
    };


    protected AnalysisEntity(Parcel in) {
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
        // The cast assumes the serializable written here was a Practice or null.
        this.questionAnswerObj = (Practice) in.readSerializable();
    }
}
