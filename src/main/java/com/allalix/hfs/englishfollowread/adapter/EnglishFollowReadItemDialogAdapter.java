/*
 * Adapts a dialogue's lines to the base adapter. Each row shows all sentences of a speaker's line,
 * joined with spaces, and the speaker below them. Audio, id and score are all taken from the
 * line's first sentence, so the line is played, uploaded and ranked as that sentence. A line with
 * no sentences gives no audio, no result and id 0.
 */
package com.allalix.hfs.englishfollowread.adapter;

import android.content.Context;

import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadAudioResult;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadDialogDetail;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadSentenceDetail;

import java.util.List;

/**
 * Dialogue rows, one a speaker's line: the line's sentences under the speaker's name. The line is read, scored
 * and ranked as its first sentence.
 */
public class EnglishFollowReadItemDialogAdapter extends EnglishFollowReadItemBaseAdapter<EnglishFollowReadDialogDetail.EnglishFollowReadDetail> {

    public EnglishFollowReadItemDialogAdapter(Context context) {
        super(context);
    }

    /**
     * Returns null for a null or empty sentence list, so every caller below checks for null.
     */
    private EnglishFollowReadSentenceDetail firstSentence(EnglishFollowReadDialogDetail.EnglishFollowReadDetail item) {
        List<EnglishFollowReadSentenceDetail> sentences = item.getSentences();
        return sentences == null || sentences.isEmpty() ? null : sentences.get(0);
    }

    @Override
    protected String getText(EnglishFollowReadDialogDetail.EnglishFollowReadDetail item) {
        // Joins the sentence texts with one space: "Hi." and "How are you?" give "Hi. How are
        // you?". A line with no sentences gives an empty string.
        StringBuilder sb = new StringBuilder();
        if (item.getSentences() != null) {
            for (EnglishFollowReadSentenceDetail sentence : item.getSentences()) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(sentence.getText());
            }
        }
        return sb.toString();
    }

    @Override
    protected String getSubText(EnglishFollowReadDialogDetail.EnglishFollowReadDetail item) {
        return item.getRole();
    }

    @Override
    protected String getAudio(EnglishFollowReadDialogDetail.EnglishFollowReadDetail item) {
        EnglishFollowReadSentenceDetail sentence = firstSentence(item);
        return sentence == null ? null : sentence.getAudio();
    }

    @Override
    protected long getItemId(EnglishFollowReadDialogDetail.EnglishFollowReadDetail item) {
        EnglishFollowReadSentenceDetail sentence = firstSentence(item);
        // Falls back to 0 when there is no first sentence, and that 0 is still used as the id for
        // upload and ranking.
        return sentence == null ? 0 : sentence.getId();
    }

    @Override
    protected EnglishFollowReadAudioResult getResult(EnglishFollowReadDialogDetail.EnglishFollowReadDetail item) {
        EnglishFollowReadSentenceDetail sentence = firstSentence(item);
        return sentence == null ? null : sentence.getResult();
    }

    @Override
    protected void setResult(EnglishFollowReadDialogDetail.EnglishFollowReadDetail item, EnglishFollowReadAudioResult result) {
        // The score is stored on the first sentence only, the same place getResult reads it from,
        // so the row shows it after the next bind.
        EnglishFollowReadSentenceDetail sentence = firstSentence(item);
        if (sentence != null) {
            sentence.setResult(result);
        }
    }

    @Override
    protected String getCategoryType() {
        return "eng_dialog";
    }
}
