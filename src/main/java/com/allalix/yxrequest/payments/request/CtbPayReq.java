/*
 * Builds a payment request from a configuration and a list of papers, on top of the fields
 * inherited from BaseNote. ConfigBean holds a mode, a difficulty and a RecoQuesCountBean with
 * three per-type question counts. Each PapersBean names an exam id, a paper id and a subject.
 */
package com.allalix.yxrequest.payments.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CtbPayReq extends BaseNote{
    /**
     * Created up front, so a new request supports getConfig().getRecoQuesCount().setChoiceQues(3)
     * without null checks. All three counts start at 0.
     */
    private ConfigBean config = new ConfigBean();
    /**
     * Starts as an empty list; getPapers returns this same list, so callers can add papers to it
     * directly.
     */
    private List<PapersBean> papers = new ArrayList<>();

    public ConfigBean getConfig() {
        return config;
    }

    public List<PapersBean> getPapers() {
        return papers;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    /**
     * Replaces the list reference; passing null makes getPapers return null from then on.
     */
    public void setPapers(List<PapersBean> papers) {
        this.papers = papers;
    }

    public static class ConfigBean implements Serializable{

        private int cuotiMode;
        /**
         * Pre-created for the same reason as config: nested setters work on a fresh ConfigBean.
         */
        private RecoQuesCountBean recoQuesCount = new RecoQuesCountBean();
        private int recoQuesDifficulty;

        public int getCuotiMode() {
            return cuotiMode;
        }

        public RecoQuesCountBean getRecoQuesCount() {
            return recoQuesCount;
        }

        public int getRecoQuesDifficulty() {
            return recoQuesDifficulty;
        }

        public void setCuotiMode(int cuotiMode) {
            this.cuotiMode = cuotiMode;
        }

        public void setRecoQuesCount(RecoQuesCountBean recoQuesCount) {
            this.recoQuesCount = recoQuesCount;
        }

        public void setRecoQuesDifficulty(int recoQuesDifficulty) {
            this.recoQuesDifficulty = recoQuesDifficulty;
        }

        public static class RecoQuesCountBean implements Serializable {

            private int bigQues;
            private int choiceQues;
            private int fillQues;

            public int getBigQues() {
                return bigQues;
            }

            public int getChoiceQues() {
                return choiceQues;
            }

            public int getFillQues() {
                return fillQues;
            }

            public void setBigQues(int bigQues) {
                this.bigQues = bigQues;
            }

            public void setChoiceQues(int choiceQues) {
                this.choiceQues = choiceQues;
            }

            public void setFillQues(int fillQues) {
                this.fillQues = fillQues;
            }
        }
    }

    public static class PapersBean implements Serializable{

        /**
         * Both ids are int here, whereas VoSendPayReq keeps its examId as a String.
         */
        private int examId;
        private int paperId;
        private String subject;

        public int getExamId() {
            return examId;
        }

        public int getPaperId() {
            return paperId;
        }

        public String getSubject() {
            return subject;
        }

        public void setExamId(int examId) {
            this.examId = examId;
        }

        public void setPaperId(int paperId) {
            this.paperId = paperId;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }
    }
}
