/*
 * Stores the session-id cookie of requests to the two listed hosts in StudentInfoSPCache. For GET
 * requests whose path contains v2/exam or v3/exam and whose body parses as a successful
 * YxHttpResult, it also rewrites the caching headers of the response. The max-age comes from the
 * school config, with separate values for members and non-members. Any failure during the rewrite
 * is printed and the response is returned unchanged.
 */
package com.allalix.okhttp.interceptor;

import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.yxrequest.config.entity.SchoolConfig;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * http 缓存 拦截器
 */

public class YxCacheInterceptor implements Interceptor {

    public static final String SESSION_ID_COOKIE_NAME = "hfs-session-id";

    /**
     * Uses the first Cookie value that contains the name and stores the text from the name up to
     * the next semicolon. For example, "a=1; hfs-session-id=xyz; b=2" stores "hfs-session-id=xyz",
     * and with no semicolon after the name the whole value is stored. A null request yields an
     * empty host and is skipped; any exception is ignored.
     */
    public final void saveSessionIdFromCookie(Request request) {
        try {
            String host = request == null ? "" : request.url().host();
            if (host.contains("allalix.com") || host.contains("haofenshu.com")) {
                List<String> cookies = request.headers().values("Cookie");
                for (String cookie : cookies) {
                    int start = cookie.indexOf(SESSION_ID_COOKIE_NAME);
                    if (start >= 0) {
                        int end = cookie.indexOf(";", start);
                        cookie = end > 0 ? cookie.substring(start, end) : cookie;
                        StudentInfoSPCache.setSessionCookie(cookie);
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        saveSessionIdFromCookie(request);
        String method = request.method();
        Response response = chain.proceed(request);
        // encodedPath leaves out host and query, so the exam test sees only the path.
        String url = request.url().encodedPath();
        try {
            if ((url.contains("v2/exam") || url.contains("v3/exam"))
                    && method.equals("GET")) {
                ResponseBody responseBody = response.body();
                BufferedSource source = responseBody.source();
                // The body is buffered in full and read through a clone, so the original bytes
                // stay available to the caller.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();
                String data = buffer.clone().readString(Charset.forName("UTF-8"));
                YxHttpResult yxHttpResult = JsonUtils.fromJson(data, YxHttpResult.class);
                if (yxHttpResult != null && yxHttpResult.isSuccess()) {
                    SchoolConfig config = StudentInfoSPCache.getSchoolConfig();
                    int cacheTime = StudentInfoSPCache.isMember() ? config.getVipCacheTime() : config.getNoVipCacheTime();
                    response = response.newBuilder()
                            .removeHeader("Pragma")
                            .removeHeader("Cache-Control")
                            .header("Cache-Control", "max-age=" + cacheTime)
                            .build();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return response;
    }
}
