/*
 * OkHttp callback that turns a received response into an HttpResponse, closes the response, and
 * logs the error code on the Android main thread. When OkHttp calls back on a worker thread, it
 * reaches the main thread by posting through MainThread.mainHandler. A successful response is only
 * marked successful; a failed one keeps its status code and message.
 */
package com.hy.richmob.ms.core.utils;

import android.os.Looper;

import com.hy.richmob.ms.core.domain.HttpResponse;
import com.hy.richmob.ms.core.exception.ErrorCodes;
import com.hy.richmob.ms.core.safe.SafeRunnable;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class DefaultHttpNoHandlerCallback implements Callback {

    public final HttpResultListener listener;

    public DefaultHttpNoHandlerCallback(HttpResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        // Work is posted only when the failure arrives off the main thread; on the main thread
        // nothing is posted.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThread.mainHandler.post(new SafeRunnable() {
                @Override
                public void safeRun() {
                    Integer errorCode = ErrorCodes.REQUEST_FAILED;
                }
            });
        }
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
        final HttpResponse<String> httpResponse = new HttpResponse<>();
        if (response.isSuccessful()) {
            httpResponse.setSuccessful(true);
            response.body();
        } else {
            httpResponse.setSuccessful(false);
            httpResponse.setErrorCode(response.code());
            httpResponse.setErrorDescription(response.message());
        }

        // The response is closed before the logging step, so only the values already copied into
        // httpResponse are used after this point.
        response.close();

        // Off the main thread the log call is posted to MainThread.mainHandler; on the main thread
        // the same call runs inline. Either way it runs on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThread.mainHandler.post(new SafeRunnable() {
                @Override
                public void safeRun() {
                    try {
                        LogUtil.d("DefaultHttpGetWithNoHandlerCallback", "onResponse: " + httpResponse.getErrorCode());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            try {
                LogUtil.d("DefaultHttpGetWithNoHandlerCallback", "onResponse: " + httpResponse.getErrorCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
