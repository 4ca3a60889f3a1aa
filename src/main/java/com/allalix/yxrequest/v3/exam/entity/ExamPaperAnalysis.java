package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;
import java.util.List;

public class ExamPaperAnalysis implements Serializable {
    private List<ExamPaperSubjectInfo> papers;
    private String examSameGroupBeat;
    private String sameGroupWeakAdvantage;
    private String examGradeBeat;
    private String gradeRankPart;
    private String gradeWeakAdvantage;
    private String examClassBeat;
    private String classRankPart;
    private String classWeakAdvantage;

    public List<ExamPaperSubjectInfo> getPapers() {
        return papers;
    }

    public String getExamSameGroupBeat() {
        return examSameGroupBeat;
    }

    public String getSameGroupWeakAdvantage() {
        return sameGroupWeakAdvantage;
    }

    public String getExamGradeBeat() {
        return examGradeBeat;
    }

    public String getGradeRankPart() {
        return gradeRankPart;
    }

    public String getGradeWeakAdvantage() {
        return gradeWeakAdvantage;
    }

    public String getExamClassBeat() {
        return examClassBeat;
    }

    public String getClassRankPart() {
        return classRankPart;
    }

    public String getClassWeakAdvantage() {
        return classWeakAdvantage;
    }

    public static class ExamPaperSubjectInfo implements Serializable {
        private String sameGroupBeat;
        private float score;
        private String sameGroupAvg;
        private float manfen;
        private String subject;
        private String gradeBeat;
        private String gradeAvg;
        private String gradeRankPart;
        private String classBeat;
        private String classAvg;
        private String classRankPart;
        private String subjectContribution;

        public String getSameGroupBeat() {
            return sameGroupBeat;
        }

        public float getScore() {
            return score;
        }

        public String getSameGroupAvg() {
            return sameGroupAvg;
        }

        public float getManfen() {
            return manfen;
        }

        public String getSubject() {
            return subject;
        }

        public String getGradeBeat() {
            return gradeBeat;
        }

        public String getGradeAvg() {
            return gradeAvg;
        }

        public String getGradeRankPart() {
            return gradeRankPart;
        }

        public String getClassBeat() {
            return classBeat;
        }

        public String getClassAvg() {
            return classAvg;
        }

        public String getClassRankPart() {
            return classRankPart;
        }

        public String getSubjectContribution() {
            return subjectContribution;
        }
    }
}
