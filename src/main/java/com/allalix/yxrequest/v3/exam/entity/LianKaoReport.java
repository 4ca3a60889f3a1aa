package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;
import java.util.List;

public class LianKaoReport implements Serializable {
    private List<SchoolListBean> schoolList;
    private String avg;
    private List<String> highestAvgSchools;
    private int rank;
    private float manfenHighestScore;
    private String manfenHighestComeFrom;
    private List<SubjectHighestScoreBean> subjectHighestScore;
    private List<String> groupRankS;
    private List<String> rankS;
    private List<String> myScoreS;
    private float raiseScore;
    private int raiseRank;
    private List<String> avgS;
    private List<String> manfenHighestScoreS;
    private String groupHighestComeFrom;
    private List<String> groupHighestScoreS;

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

    public List<String> getGroupRankS() {
        return groupRankS;
    }

    public List<String> getRankS() {
        return rankS;
    }

    public List<String> getMyScoreS() {
        return myScoreS;
    }

    public float getRaiseScore() {
        return raiseScore;
    }

    public int getRaiseRank() {
        return raiseRank;
    }

    public List<String> getAvgS() {
        return avgS;
    }

    public List<String> getManfenHighestScoreS() {
        return manfenHighestScoreS;
    }

    public String getGroupHighestComeFrom() {
        return groupHighestComeFrom;
    }

    public List<String> getGroupHighestScoreS() {
        return groupHighestScoreS;
    }

    public static class SchoolListBean implements Serializable {
    }

    public static class SubjectHighestScoreBean implements Serializable {
        private List<String> scoreS;
        private String subject;
        private String school;

        public List<String> getScoreS() {
            return scoreS;
        }

        public void setScoreS(List<String> scoreS) {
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
