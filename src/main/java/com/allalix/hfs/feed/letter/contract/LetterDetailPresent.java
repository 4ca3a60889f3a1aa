/*
 * Actions a letter detail screen asks of its presenter: load one letter by id, or delete it.
 */
package com.allalix.hfs.feed.letter.contract;

import org.jetbrains.annotations.NotNull;

public interface LetterDetailPresent {

    void loadLetterDetail(@NotNull String id);

    void deleteLetter(@NotNull String id);
}
