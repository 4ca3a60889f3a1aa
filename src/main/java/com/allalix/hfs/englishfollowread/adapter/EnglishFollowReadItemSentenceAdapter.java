/*
 * Adapts sentence items to the base adapter: each row shows the sentence with its translation
 * below it. The sentence's own audio, id and result are used directly, and the rows are uploaded
 * under the eng_sentence key.
 */
package com.allalix.hfs.englishfollowread.adapter;

import android.content.Context;

import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadAudioResult;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadSentenceDetail;

/**
 * Sentence rows: the sentence and its translation.
 */
public class EnglishFollowReadItemSentenceAdapter extends EnglishFollowReadItemBaseAdapter<EnglishFollowReadSentenceDetail> {

    public EnglishFollowReadItemSentenceAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getText(EnglishFollowReadSentenceDetail item) {
        return item.getText();
    }

    @Override
    protected String getSubText(EnglishFollowReadSentenceDetail item) {
        // With no translation the base adapter hides the line under the sentence.
        return item.getTranslation();
    }

    @Override
    protected String getAudio(EnglishFollowReadSentenceDetail item) {
        return item.getAudio();
    }

    @Override
    protected long getItemId(EnglishFollowReadSentenceDetail item) {
        return item.getId();
    }

    @Override
    protected EnglishFollowReadAudioResult getResult(EnglishFollowReadSentenceDetail item) {
        return item.getResult();
    }

    @Override
    protected void setResult(EnglishFollowReadSentenceDetail item, EnglishFollowReadAudioResult result) {
        // Stores the new score on the item itself, so the next bind of its row shows it.
        item.setResult(result);
    }

    @Override
    protected String getCategoryType() {
        // Sent with each upload as the category key; it also keeps the rank list from treating
        // these as words.
        return "eng_sentence";
    }
}
