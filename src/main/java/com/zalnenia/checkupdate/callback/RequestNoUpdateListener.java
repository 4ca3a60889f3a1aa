package com.zalnenia.checkupdate.callback;

/** The update check found this version current. */
public interface RequestNoUpdateListener {

    void onNoUpdate();
}
