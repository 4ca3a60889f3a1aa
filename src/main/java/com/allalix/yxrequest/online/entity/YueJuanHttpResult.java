/*
 * Result wrapper whose getMessage prefers its own message field, otherwise falls back to the
 * inherited getMsg, and never returns null.
 */
package com.allalix.yxrequest.online.entity;

import android.text.TextUtils;

import com.allalix.networkmodule.request.YxHttpResult;

public class YueJuanHttpResult<T> extends YxHttpResult<T> {
    private String message = "";

    @Override
    public String getMessage() {
        if(!TextUtils.isEmpty(message))
            return message;
        if(TextUtils.isEmpty(getMsg()))
            return "";
        return getMsg();
    }

}
