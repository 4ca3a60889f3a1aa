/*
 * Checks each response after the request has gone out. A GET to the exam list that comes back with
 * HTTP status 451 triggers a toast. A body that passes the text check is parsed as a YxHttpResult:
 * code 3001 asks the re-login listener and, if it succeeds, replays the request, while code 14
 * asks the loading listener to show loading. Text bodies from the user-snapshot endpoint also have
 * their "data" field stored in UserInfoSPCache, and any listener left null is skipped.
 */
package com.allalix.okhttp.interceptor;

import android.text.TextUtils;

import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.network.YxHttpResult;
import com.allalix.networkmodule.utils.JsonUtils;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

/**
 * http请求结果拦截器
 */

public class HttpResultInterceptor implements Interceptor {

    public ReLoginListener reLoginListener;
    public ToLoadingListener toLoadingListener;
    public ToastMsgListener toastMsgListener;

    public static final Charset utf8Charset = Charset.forName("UTF-8");

    public HttpResultInterceptor(ReLoginListener reLoginListener, ToLoadingListener toLoadingListener, ToastMsgListener toastMsgListener) {
        this.reLoginListener = reLoginListener;
        this.toLoadingListener = toLoadingListener;
        this.toastMsgListener = toastMsgListener;
    }

    /**
     * Copies at most the first 64 bytes and decodes up to 16 UTF-8 code points, rejecting the body
     * if any is a control character other than whitespace. A code point cut off at the end of the
     * copy makes the read throw EOFException, which also counts as not text. An empty buffer
     * counts as text.
     */
    private static boolean isPlainText(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    /**
     * Acts only when both strings are non-empty and the URL contains the snapshot path. It stores
     * the "data" value as a string, and JSON errors are printed and swallowed so the response
     * still goes through.
     */
    public final void saveUserSnapshot(String url, String rawJson) {
        if (!TextUtils.isEmpty(rawJson) && !TextUtils.isEmpty(url) && url.contains("/v2/user-center/user-snapshot")) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(rawJson);
                if (jsonObject.has("data")) {
                    UserInfoSPCache.saveUserSnapshotJson(jsonObject.getString("data"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String url = chain.request().url().toString();
        Response response = chain.proceed(chain.request());
        ResponseBody responseBody = response.body();
        //成绩查询高峰期提示
        if (!TextUtils.isEmpty(url)
                && url.contains("/v3/exam/list")
                && chain.request().method().equals("GET")) {
            if (response.code() == 451) {
                if (toastMsgListener != null) {
                    toastMsgListener.showToast("成绩查询高峰期，请稍后再试～");
                }
            }
        }
        if (responseBody != null) {
            long contentLength = responseBody.contentLength();
            BufferedSource source = responseBody.source();
            // Loading the whole body into the source's buffer lets it be read through a clone,
            // leaving the original bytes unread for the caller.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();

            Charset charset = utf8Charset;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    // Falls back to UTF-8 when Content-Type names no charset; an unsupported
                    // charset is ignored and UTF-8 stays.
                    charset = contentType.charset(utf8Charset);
                } catch (UnsupportedCharsetException e) {
                }
            }
            // contentLength is -1 when unknown, so only a declared zero length skips parsing. The
            // auth gateway URL is left out of result handling entirely.
            if (isPlainText(buffer) && !url.contains("https://open.allalix.com/tpgw/auth/") && charset != null && contentLength != 0) {
                String data = buffer.clone().readString(charset);
                YxHttpResult yxHttpResult = JsonUtils.fromJson(data, com.allalix.networkmodule.request.YxHttpResult.class);
                saveUserSnapshot(url, data);
                if (yxHttpResult != null) {
                    if (yxHttpResult.getCode() == 3001) {
                        if (reLoginListener != null && reLoginListener.reLogin()) {
                            // After a successful re-login the same request is sent again and its
                            // response returned at once, skipping the code-14 check. When reLogin
                            // returns false, the original response falls through.
                            return chain.proceed(chain.request());
                        }
                    }
                    if (yxHttpResult.getCode() == 14) {
                        if (toLoadingListener != null) {
                            toLoadingListener.showLoading();
                        }
                    }
                }
            }
        }
        return response;
    }

    /**
     * Returns true when a new login succeeded and the failed request should be retried.
     */
    public interface ReLoginListener {
        boolean reLogin();
    }

    public interface ToLoadingListener {
        void showLoading();
    }

    public interface ToastMsgListener {
        void showToast(String toastMsg);
    }
}
