/*
 * Compares a student's exam result with the same group, the grade and the class, first for the
 * whole exam and then per subject in papers. At exam level each of the three gets a beat value and
 * a weak/advantage string, and the grade and class levels also get a rank part. Each
 * ExamPaperSubjectInfo repeats the levels per subject with an average, and adds score, manfen and
 * subjectContribution. Only getters exist, so values stay at their defaults unless set from
 * outside.
 */
package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;
import java.util.List;

public class ExamPaperAnalysis implements Serializable {
    private List<ExamPaperSubjectInfo> papers;
    /**
     * The same-group level has no rank part field at exam level, unlike the grade and class levels
     * below.
     */
    private float examSameGroupBeat;
    private String sameGroupWeakAdvantage;
    private float examGradeBeat;
    private String gradeRankPart;
    private String gradeWeakAdvantage;
    private float examClassBeat;
    private String classRankPart;
    private String classWeakAdvantage;

    public List<ExamPaperSubjectInfo> getPapers() {
        return papers;
    }

    public float getExamSameGroupBeat() {
        return examSameGroupBeat;
    }

    public String getSameGroupWeakAdvantage() {
        return sameGroupWeakAdvantage;
    }

    public float getExamGradeBeat() {
        return examGradeBeat;
    }

    public String getGradeRankPart() {
        return gradeRankPart;
    }

    public String getGradeWeakAdvantage() {
        return gradeWeakAdvantage;
    }

    public float getExamClassBeat() {
        return examClassBeat;
    }

    public String getClassRankPart() {
        return classRankPart;
    }

    public String getClassWeakAdvantage() {
        return classWeakAdvantage;
    }

    /**
     * Nested and Serializable, which Java serialization needs for each element reached through
     * papers.
     */
    public static class ExamPaperSubjectInfo implements Serializable {
        /**
         * Per subject, the same group has a beat and an average but no rank part, while grade and
         * class each have a beat, an average and a rank part.
         */
        private float sameGroupBeat;
        private float score;
        private float sameGroupAvg;
        private float manfen;
        private String subject;
        private float gradeBeat;
        private float gradeAvg;
        private String gradeRankPart;
        private float classBeat;
        private float classAvg;
        private String classRankPart;
        private float subjectContribution;

        public float getSameGroupBeat() {
            return sameGroupBeat;
        }

        public float getScore() {
            return score;
        }

        public float getSameGroupAvg() {
            return sameGroupAvg;
        }

        public float getManfen() {
            return manfen;
        }

        public String getSubject() {
            return subject;
        }

        public float getGradeBeat() {
            return gradeBeat;
        }

        public float getGradeAvg() {
            return gradeAvg;
        }

        public String getGradeRankPart() {
            return gradeRankPart;
        }

        public float getClassBeat() {
            return classBeat;
        }

        public float getClassAvg() {
            return classAvg;
        }

        public String getClassRankPart() {
            return classRankPart;
        }

        public float getSubjectContribution() {
            return subjectContribution;
        }
    }
}
