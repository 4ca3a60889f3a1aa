/*
 * Actions a letter list screen asks of its presenter: load a page of letters, or delete one item.
 */
package com.allalix.hfs.feed.letter.contract;

import com.allalix.yxrequest.feed.entity.LetterItem;

import org.jetbrains.annotations.Nullable;

public interface LetterListPresent {

    void loadLetters(int startPage);

    void deleteLetter(@Nullable LetterItem item);
}
