package com.zalnenia.checkupdate.callback;

/** The user cancelled the update (notice or download). */
public interface OnCancelListener {

    void onCancel();
}
