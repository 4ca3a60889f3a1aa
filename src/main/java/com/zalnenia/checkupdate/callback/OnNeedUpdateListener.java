package com.zalnenia.checkupdate.callback;

import com.zalnenia.checkupdate.builder.UpdateInfo;

/**
 * A newer version exists. Implement {@link #onNeedUpdate(UpdateInfo)} to decide (false skips an
 * optional update), or only {@link #onNeedUpdate()} to be told and let the update go on.
 */
public interface OnNeedUpdateListener {

    void onNeedUpdate();

    default boolean onNeedUpdate(UpdateInfo updateInfo) {
        onNeedUpdate();
        return true;
    }
}
