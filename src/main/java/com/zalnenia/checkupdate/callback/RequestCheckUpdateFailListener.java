package com.zalnenia.checkupdate.callback;

/** The update check failed (network or answer). */
public interface RequestCheckUpdateFailListener {

    void onCheckFail();

    default void onCheckUpdateFail() {
        onCheckFail();
    }
}
