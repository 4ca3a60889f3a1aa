/*
 * ARouter service contract exposing one launch entry point taking a Context.
 */
package com.allalix.hfs.api;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ToEnglishWord extends IProvider {
    void launch(Context context);
}
