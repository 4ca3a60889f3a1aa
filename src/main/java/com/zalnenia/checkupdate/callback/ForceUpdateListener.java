package com.zalnenia.checkupdate.callback;

/** A forced update was refused: the app is to close. */
public interface ForceUpdateListener {

    void onForceUpdate();
}
