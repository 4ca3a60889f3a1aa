package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

public class EnglishFollowReadDialogDetail implements Serializable {
    private List<EnglishFollowReadDetail> dialog;

    public List<EnglishFollowReadDetail> getDialog() {
        return dialog;
    }

    public static class EnglishFollowReadDetail implements Serializable {
        private String id;
        private String result;
        private List<String> sentences;

        public String getId() {
            return id;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public List<String> getSentences() {
            return sentences;
        }
    }
}
