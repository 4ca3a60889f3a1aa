/*
 * Sentence for follow-reading in which every field is read-only except result, which stays null
 * until setResult attaches an EnglishFollowReadAudioResult.
 */
package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;

/**
 * A sentence to read after: its text, translation, the reading's audio and the follow-read result.
 */
public class EnglishFollowReadSentenceDetail implements Serializable {
    private long id;
    private String text;
    private String translation;
    private String audio;
    /**
     * The only mutable field, so a new score can replace the old one in place while the text,
     * translation and audio stay as received.
     */
    private EnglishFollowReadAudioResult result;

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getTranslation() {
        return translation;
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
