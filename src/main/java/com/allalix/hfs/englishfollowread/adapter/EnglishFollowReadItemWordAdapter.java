/*
 * Adapts word items to the base adapter: each row shows the word, with its phonetic and meaning on
 * the line below. The word's own audio, id and result are used directly. The eng_word key sent
 * with uploads also makes the rank list open as a word list.
 */
package com.allalix.hfs.englishfollowread.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadAudioResult;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadWordDetail;

/**
 * Word rows: the word, its phonetic and meaning.
 */
public class EnglishFollowReadItemWordAdapter extends EnglishFollowReadItemBaseAdapter<EnglishFollowReadWordDetail> {

    public EnglishFollowReadItemWordAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getText(EnglishFollowReadWordDetail item) {
        return item.getWord();
    }

    @Override
    protected String getSubText(EnglishFollowReadWordDetail item) {
        // Joins the phonetic and meaning with two spaces when both are present. When one is empty,
        // only the other is shown. With both empty, the result is empty and the base adapter hides
        // the line.
        if (TextUtils.isEmpty(item.getPhonetic())) {
            return item.getMeaning();
        }
        // Example: phonetic "[ap]" and meaning "n. apple" give "[ap]  n. apple".
        return TextUtils.isEmpty(item.getMeaning()) ? item.getPhonetic() : item.getPhonetic() + "  " + item.getMeaning();
    }

    @Override
    protected String getAudio(EnglishFollowReadWordDetail item) {
        return item.getAudio();
    }

    @Override
    protected long getItemId(EnglishFollowReadWordDetail item) {
        return item.getId();
    }

    @Override
    protected EnglishFollowReadAudioResult getResult(EnglishFollowReadWordDetail item) {
        return item.getResult();
    }

    @Override
    protected void setResult(EnglishFollowReadWordDetail item, EnglishFollowReadAudioResult result) {
        item.setResult(result);
    }

    @Override
    protected String getCategoryType() {
        // The base adapter checks for exactly this key to open the rank list as a word list.
        return "eng_word";
    }
}
