/*
 * Report listing schools with their attendance, the average and the highest-average schools, the
 * highest manfen score and where it came from, per-subject highest scores with their school, and
 * the student's rank, score and raise figures, many also as text. Only SubjectHighestScoreBean has
 * setters, so its entries can change in place while the rest stay as they were filled.
 */
package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;
import java.util.List;

public class LianKaoReport implements Serializable {
    private List<SchoolListBean> schoolList;
    /**
     * avg and avgS are both Strings, while manfenHighestScore has a float form and a text form in
     * manfenHighestScoreS.
     */
    private String avg;
    private List<String> highestAvgSchools;
    /**
     * rank is an int with rankS as its text form; the group rank exists only as text in
     * groupRankS.
     */
    private int rank;
    private float manfenHighestScore;
    private String manfenHighestComeFrom;
    private List<SubjectHighestScoreBean> subjectHighestScore;
    private String groupRankS;
    private String rankS;
    private String myScoreS;
    /**
     * raiseScore is a float and raiseRank an int, the same pairing as canRaiseScore and
     * canRaiseRank in ExamPaperQuestionLostAnalysis.
     */
    private float raiseScore;
    private int raiseRank;
    private String avgS;
    private String manfenHighestScoreS;
    /**
     * The group highest exists only as text, in groupHighestComeFrom and groupHighestScoreS.
     */
    private String groupHighestComeFrom;
    private String groupHighestScoreS;

    public List<SchoolListBean> getSchoolList() {
        return schoolList;
    }

    public String getAvg() {
        return avg;
    }

    public List<String> getHighestAvgSchools() {
        return highestAvgSchools;
    }

    public int getRank() {
        return rank;
    }

    public float getManfenHighestScore() {
        return manfenHighestScore;
    }

    public String getManfenHighestComeFrom() {
        return manfenHighestComeFrom;
    }

    public List<SubjectHighestScoreBean> getSubjectHighestScore() {
        return subjectHighestScore;
    }

    public String getGroupRankS() {
        return groupRankS;
    }

    public String getRankS() {
        return rankS;
    }

    public String getMyScoreS() {
        return myScoreS;
    }

    public float getRaiseScore() {
        return raiseScore;
    }

    public int getRaiseRank() {
        return raiseRank;
    }

    public String getAvgS() {
        return avgS;
    }

    public String getManfenHighestScoreS() {
        return manfenHighestScoreS;
    }

    public String getGroupHighestComeFrom() {
        return groupHighestComeFrom;
    }

    public String getGroupHighestScoreS() {
        return groupHighestScoreS;
    }

    public static class SchoolListBean implements Serializable {
        private String schoolName;
        private int attendStuNum;

        public String getSchoolName() {
            return schoolName;
        }

        public int getAttendStuNum() {
            return attendStuNum;
        }
    }

    /**
     * The only nested class here with setters; each setter replaces one field of this entry alone.
     */
    public static class SubjectHighestScoreBean implements Serializable {
        private String scoreS;
        private String subject;
        private String school;

        public String getScoreS() {
            return scoreS;
        }

        public void setScoreS(String scoreS) {
            this.scoreS = scoreS;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getSchool() {
            return school;
        }

        public void setSchool(String school) {
            this.school = school;
        }
    }
}
