package com.zalnenia.checkupdate.callback;

import androidx.annotation.Nullable;

import com.zalnenia.checkupdate.builder.UpdateInfo;

/** The answer of the version service. */
public interface RequestCheckUpdateListener {

    /** The update to offer for the answer {@code json}, or null for none. */
    @Nullable
    UpdateInfo onRequestSuccess(String json);

    void onRequestFail(String error);
}
