/*
 * Callback through which the write-letter presenter hands the whole send result to its screen.
 */
package com.allalix.hfs.feed.letter.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;

import org.jetbrains.annotations.NotNull;

public interface WriteLetterView extends BaseView {

    void onWriteLetterResult(@NotNull YxHttpResult<String> result);
}
