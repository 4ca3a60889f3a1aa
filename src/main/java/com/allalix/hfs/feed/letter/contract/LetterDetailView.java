/*
 * Callbacks through which the letter detail presenter passes whole network results back to its
 * screen: one for loading a letter and one for deleting it.
 */
package com.allalix.hfs.feed.letter.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.feed.entity.LetterItem;

import org.jetbrains.annotations.NotNull;

public interface LetterDetailView extends BaseView {

    void onLetterDetailLoaded(@NotNull YxHttpResult<LetterItem> result);

    void onDeleteLetterResult(@NotNull YxHttpResult<String> result);
}
