package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;

/**
 * A word to read after: the word, its phonetic, meaning, the reading's audio and the follow-read result.
 */
public class EnglishFollowReadWordDetail implements Serializable {
    private long id;
    private String word;
    private String phonetic;
    private String meaning;
    private String audio;
    private EnglishFollowReadAudioResult result;

    public long getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getAudio() {
        return audio;
    }

    public EnglishFollowReadAudioResult getResult() {
        return result;
    }

    public void setResult(EnglishFollowReadAudioResult result) {
        this.result = result;
    }
}
