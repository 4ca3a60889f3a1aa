package com.allalix.networkmodule.request;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.Serializable;

/**
 * The backend's answer envelope as the app reads it: code 0 is success; msg is shown to the user
 * when a call fails.
 */
public class YxHttpResult<T> extends com.allalix.network.YxHttpResult<T> implements Serializable {

    public static final int SUCCESS_CODE = 0;

    /**
     * A result that carries no data and does not count as success, for flows that have nothing
     * to ask the server.
     */
    public static <T> YxHttpResult<T> defaultResult() {
        YxHttpResult<T> result = new YxHttpResult<>();
        result.setCode(ERROR_CODE);
        return result;
    }

    public boolean isSuccess() {
        return getCode() == SUCCESS_CODE;
    }

    public boolean haveData() {
        return isSuccess() && getData() != null;
    }

    public String getMessage() {
        return getMsg();
    }

    public void setMessage(String message) {
        setMsg(message);
    }

    /**
     * Shows the server's message as a toast; nothing is shown when there is none.
     */
    public void showMessage(Context context) {
        if (context != null && !TextUtils.isEmpty(getMsg())) {
            Toast.makeText(context, getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
