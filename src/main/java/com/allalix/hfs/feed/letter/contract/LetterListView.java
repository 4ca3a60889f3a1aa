/*
 * Callbacks for the letter list screen, called when a page of letters arrives and when a delete
 * finishes.
 */
package com.allalix.hfs.feed.letter.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.feed.entity.LetterItem;
import com.allalix.yxrequest.feed.entity.Letters;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LetterListView extends BaseView
{

    void onLettersLoaded(@NotNull YxHttpResult<Letters> result);

    /**
     * The item is passed back with the result so the screen knows which row the delete concerned,
     * and it may be null.
     */
    void onDeleteLetterResult(@NotNull YxHttpResult<String> result, @Nullable LetterItem item);
}
