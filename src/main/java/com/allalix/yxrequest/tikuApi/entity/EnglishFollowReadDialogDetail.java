/*
 * Read-only dialogue made of EnglishFollowReadDetail parts, each pairing a role String with its
 * list of sentences.
 */
package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A dialogue: its parts, each a speaker's sentences.
 */
public class EnglishFollowReadDialogDetail implements Serializable {
    private List<EnglishFollowReadDetail> dialog;

    public List<EnglishFollowReadDetail> getDialog() {
        return dialog;
    }

    public static class EnglishFollowReadDetail implements Serializable {
        private String role;
        /**
         * Reuses EnglishFollowReadSentenceDetail, so each sentence carries its own settable
         * result, independent of the other parts. The list is null when absent.
         */
        private List<EnglishFollowReadSentenceDetail> sentences;

        public String getRole() {
            return role;
        }

        public List<EnglishFollowReadSentenceDetail> getSentences() {
            return sentences;
        }
    }
}
