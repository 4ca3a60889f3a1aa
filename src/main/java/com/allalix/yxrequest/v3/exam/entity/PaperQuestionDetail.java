/*
 * Describes a paper's question-level results: counts and display flags for the paper, and a list
 * of question entries. Each question entry holds the correct and submitted answers, scores, two
 * kinds of remark lists, note text and pictures, knowledge points with their videos, and
 * per-answer class breakdowns. The nested classes form a tree that runs from paper to question,
 * then to class answer details or knowledge points, and from knowledge points to videos. Several
 * getters turn null into an empty value so callers can skip null checks, but they differ in
 * whether they store that value.
 */
package com.allalix.yxrequest.v3.exam.entity;

import com.allalix.yxrequest.BaseVideo;
import com.allalix.yxrequest.wrongItems.entity.MarkInfo;
import com.allalix.yxrequest.wrongItems.entity.MarkInfoNew;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaperQuestionDetail implements Serializable {

    /**
     * 关闭查看答案
     */
    private int allShow=0;
    /**
     * 关闭查看错题
     */
    private int wrongShow=0;

    private String paperId;
    private long qCount;
    private long wrongCount;
    /**
     * Kept as an int; isShow reads it as a boolean in which only the value 1 counts as true.
     */
    private int show;
    private int questionStatUnlocked;
    /**
     * Has no initializer, so it stays null until setQuestionList is called; getQuestionList hides
     * that from callers.
     */
    private List<QuestionListBean> questionList;

    public int getAllShow() {
        return allShow;
    }

    public int getWrongShow() {
        return wrongShow;
    }

    public String getPaperId() {
        return paperId;
    }

    public long getqCount() {
        return qCount;
    }

    public List<QuestionListBean> getQuestionList() {
        // When the list is null, this builds a new empty list on every call without storing it, so
        // items added to that result are lost. Call setQuestionList first if entries must be
        // added.
        return questionList == null ? new ArrayList<QuestionListBean>() :questionList;
    }

    public int getQuestionStatUnlocked() {
        return questionStatUnlocked;
    }

    public long getWrongCount() {
        return wrongCount;
    }

    public int getShow() {
        return show;
    }

    /**
     * Only an exact 1 gives true: a value of 1 returns true, while 0, 2 or -1 all return false.
     */
    public boolean isShow() {
        return show == 1;
    }

    public void setAllShow(int allShow) {
        this.allShow = allShow;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public void setQuestionList(List<QuestionListBean> questionList) {
        this.questionList = questionList;
    }

    public void setQuestionStatUnlocked(int questionStatUnlocked) {
        this.questionStatUnlocked = questionStatUnlocked;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public void setWrongCount(long wrongCount) {
        this.wrongCount = wrongCount;
    }

    public void setWrongShow(int wrongShow) {
        this.wrongShow = wrongShow;
    }

    public void setqCount(long qCount) {
        this.qCount = qCount;
    }

    /**
     * Holds one question entry; of its list fields only knowledges has an initializer, so every
     * other list may be null until its setter is called.
     */
    public static class QuestionListBean implements Serializable {

        private String id;
        private int type;
        private String name;
        private String answer;
        private String myAnswer;
        private int additionalType;
        private float manfen;
        private float score;
        private float gradeScoreRate;
        private String questionStatistics;
        private List<String> pictures;
        private List<MarkInfo> remark;
        private List<MarkInfoNew> remark2;
        private String noteText;
        private List<String> notePics;
        /**
         * Starts as an empty list, so getKnowledges returns a list until setKnowledges is given a
         * null.
         */
        private List<KnowledgeDetail> knowledges = new ArrayList<>();
        private List<String> myAnswerPics;
        private String scoreS;
        private int difficulty;
        private float classScoreRate;
        private boolean notSelect;
        private List<List<String>> xbAnswerPics;
        private int isWrong;
        private List<ClassAnswerDetailsBean> classAnswerDetails;

        public int getAdditionalType() {
            return additionalType;
        }

        public String getAnswer() {
            return answer;
        }

        /**
         * Has no empty default, so this returns null until setClassAnswerDetails is called with a
         * list.
         */
        public List<ClassAnswerDetailsBean> getClassAnswerDetails() {
            return classAnswerDetails;
        }

        public float getClassScoreRate() {
            return classScoreRate;
        }

        public int getDifficulty() {
            return difficulty;
        }

        public float getGradeScoreRate() {
            return gradeScoreRate;
        }

        public String getId() {
            return id;
        }

        public int getIsWrong() {
            return isWrong;
        }

        public List<KnowledgeDetail> getKnowledges() {
            return knowledges;
        }

        public float getManfen() {
            return manfen;
        }

        public String getMyAnswer() {
            return myAnswer;
        }

        public List<String> getMyAnswerPics() {
            return myAnswerPics;
        }

        public String getName() {
            return name;
        }

        public List<String> getNotePics() {
            return notePics;
        }

        public String getNoteText() {
            return noteText;
        }

        public List<String> getPictures() {
            return pictures;
        }

        public String getQuestionStatistics() {
            // Replaces a null with "" and keeps it in the field, so after the first call the field
            // itself is no longer null.
            if (questionStatistics == null) {
                questionStatistics = "";
            }
            return questionStatistics;
        }

        public List<MarkInfo> getRemark() {
            return remark;
        }

        public List<MarkInfoNew> getRemark2() {
            return remark2;
        }

        public float getScore() {
            return score;
        }

        public String getScoreS() {
            // Unlike getQuestionStatistics, this returns "" without storing it, so the field stays
            // null until setScoreS is called.
            if (scoreS == null) {
                return "";
            } else {
                return scoreS;
            }
        }

        public int getType() {
            return type;
        }

        public List<List<String>> getXbAnswerPics() {
            return xbAnswerPics;
        }

        public boolean isNotSelect() {
            return notSelect;
        }

        public void setAdditionalType(int additionalType) {
            this.additionalType = additionalType;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setClassAnswerDetails(List<ClassAnswerDetailsBean> classAnswerDetails) {
            this.classAnswerDetails = classAnswerDetails;
        }

        public void setClassScoreRate(float classScoreRate) {
            this.classScoreRate = classScoreRate;
        }

        public void setDifficulty(int difficulty) {
            this.difficulty = difficulty;
        }

        public void setGradeScoreRate(float gradeScoreRate) {
            this.gradeScoreRate = gradeScoreRate;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setKnowledges(List<KnowledgeDetail> knowledges) {
            // Stores the list as given; passing null undoes the empty default, and getKnowledges
            // then returns null.
            this.knowledges = knowledges;
        }

        public void setManfen(float manfen) {
            this.manfen = manfen;
        }

        public void setMyAnswer(String myAnswer) {
            this.myAnswer = myAnswer;
        }

        public void setMyAnswerPics(List<String> myAnswerPics) {
            this.myAnswerPics = myAnswerPics;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNotSelect(boolean notSelect) {
            this.notSelect = notSelect;
        }

        public void setNotePics(List<String> notePics) {
            this.notePics = notePics;
        }

        public void setNoteText(String noteText) {
            this.noteText = noteText;
        }

        public void setPictures(List<String> pictures) {
            this.pictures = pictures;
        }

        public void setQuestionStatistics(String questionStatistics) {
            this.questionStatistics = questionStatistics;
        }

        public void setRemark(List<MarkInfo> remark) {
            this.remark = remark;
        }

        public void setRemark2(List<MarkInfoNew> remark2) {
            this.remark2 = remark2;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public void setScoreS(String scoreS) {
            this.scoreS = scoreS;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setXbAnswerPics(List<List<String>> xbAnswerPics) {
            this.xbAnswerPics = xbAnswerPics;
        }

        /**
         * Holds one answer value with a count and a float range. No code here ties rangeMin to
         * rangeMax, so nothing keeps the minimum at or below the maximum.
         */
        public static class ClassAnswerDetailsBean implements Serializable {

            private String ans;
            private int number;
            private float rangeMax;
            private float rangeMin;

            public String getAns() {
                return ans;
            }

            public int getNumber() {
                return number;
            }

            public float getRangeMax() {
                return rangeMax;
            }

            public float getRangeMin() {
                return rangeMin;
            }

            public void setAns(String ans) {
                this.ans = ans;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public void setRangeMax(float rangeMax) {
                this.rangeMax = rangeMax;
            }

            public void setRangeMin(float rangeMin) {
                this.rangeMin = rangeMin;
            }
        }


        /**
         * Adds a string id and its accessors on top of what BaseVideo declares.
         */
        public static class VideoData extends BaseVideo {
            private String id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }


        /**
         * Names a knowledge point by id and name and lists the videos linked to it.
         */
        public static class KnowledgeDetail implements Serializable {

            private String id;
            private String name;
            /**
             * Starts as an empty list, so getVideos returns a list until setVideos replaces it.
             */
            private List<VideoData> videos = new ArrayList<>();

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<VideoData> getVideos() {
                return videos;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Stores the list passed in as is, so a null argument replaces the empty default and
             * getVideos then returns null.
             */
            public void setVideos(List<VideoData> datas) {
                this.videos = datas;
            }
        }

    }


}
