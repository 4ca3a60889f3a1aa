package com.zalnenia.checkupdate.callback;

import com.zalnenia.checkupdate.builder.UpdateInfo;

/** A newer version exists; return false to skip an optional update. */
public interface OnNeedUpdateListener {

    boolean onNeedUpdate(UpdateInfo updateInfo);
}
