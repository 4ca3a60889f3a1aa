/*
 * Collects what one exported wrong question needs: pictures, answers, scores, page ranges,
 * knowledge names and exam details. Setters let export code fill pictures, answers, paths and page
 * numbers after creation. The exam id and name, the scores, types, myAnswers, myAnswer and
 * knowledges have getters only. Knowledge keeps just a name per entry.
 */
package com.allalix.yxrequest.wrongItems.entity;

import java.io.Serializable;
import java.util.List;

public class WrongExportModel implements Serializable {
    private String shortName;
    private List<String> pictures;
    private int type;
    private List<List<String>> xbAnswers;
    private String answer;
    /**
     * filePath, myAnswerPath and xbAnswerPath are three separate strings. Each stays null until
     * its own setter runs, and nothing checks that a path exists.
     */
    private String filePath;
    private String myAnswerPath;
    private List<String> myAnswers;
    private String xbAnswerPath;
    private boolean isScore;
    private String examId;
    private String examName;
    /**
     * answerStartPage and answerEndPage form one range, and startPage and endPage another; nothing
     * enforces start <= end. Counted inclusively, start 3 and end 5 span 5 - 3 + 1 = 3 pages.
     */
    private int answerStartPage;
    private int answerEndPage;
    /**
     * startPagr is a String with a getter only, separate from the int startPage; setStartPage
     * leaves it unchanged.
     */
    private String startPagr;
    /**
     * types is a string list kept apart from the int type; changing one does not update the other.
     */
    private List<String> types;
    private float score;
    private int startPage;
    private int endPage;
    private float myScore;
    private float classAvgScore;
    private String myAnswer;
    private List<Knowledge> knowledges;
    private long examTime;
    private int examType;

    /**
     * Leaves every field at its Java default (null, 0 or false) until setters or reflection fill
     * it.
     */
    public WrongExportModel() {
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<List<String>> getXbAnswers() {
        return xbAnswers;
    }

    public void setXbAnswers(List<List<String>> xbAnswers) {
        this.xbAnswers = xbAnswers;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMyAnswerPath() {
        return myAnswerPath;
    }

    public void setMyAnswerPath(String myAnswerPath) {
        this.myAnswerPath = myAnswerPath;
    }

    public List<String> getMyAnswers() {
        return myAnswers;
    }

    public String getXbAnswerPath() {
        return xbAnswerPath;
    }

    public void setXbAnswerPath(String xbAnswerPath) {
        this.xbAnswerPath = xbAnswerPath;
    }

    public boolean isScore() {
        return isScore;
    }

    public void setIsScore(boolean isScore) {
        this.isScore = isScore;
    }

    public String getExamId() {
        return examId;
    }

    public String getExamName() {
        return examName;
    }

    public int getAnswerStartPage() {
        return answerStartPage;
    }

    public void setAnswerStartPage(int answerStartPage) {
        this.answerStartPage = answerStartPage;
    }

    public int getAnswerEndPage() {
        return answerEndPage;
    }

    public void setAnswerEndPage(int answerEndPage) {
        this.answerEndPage = answerEndPage;
    }

    public String getStartPagr() {
        return startPagr;
    }

    public List<String> getTypes() {
        return types;
    }

    public float getScore() {
        return score;
    }

    public int getStartPage() {
        return startPage;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public int getEndPage() {
        return endPage;
    }

    public void setEndPage(int endPage) {
        this.endPage = endPage;
    }

    public float getMyScore() {
        return myScore;
    }

    public float getClassAvgScore() {
        return classAvgScore;
    }

    public String getMyAnswer() {
        return myAnswer;
    }

    public List<Knowledge> getKnowledges() {
        return knowledges;
    }

    public long getExamTime() {
        return examTime;
    }

    public int getExamType() {
        return examType;
    }

    /**
     * Keeps only a name. It implements Serializable so serializing the model can include each
     * entry of knowledges.
     */
    public static class Knowledge implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }
}
