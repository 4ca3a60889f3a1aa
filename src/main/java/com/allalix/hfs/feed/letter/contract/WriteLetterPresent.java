package com.allalix.hfs.feed.letter.contract;

import org.jetbrains.annotations.NotNull;

public interface WriteLetterPresent {

    /**
     * Sends a letter; the result comes back through WriteLetterView.onWriteLetterResult.
     */
    void sendLetter(@NotNull String title, @NotNull String from, @NotNull String content, @NotNull String to);
}
