/*
 * Builds OkHttp requests from an HttpRequest and a RestType, runs them synchronously on one shared
 * OkHttpClient, and turns the JSON reply into a YxHttpResult. execute calls buildRequest, which
 * picks the verb and body form. GET moves the params into the query string through
 * buildUrlWithParams. PUT, POST, PATCH and DELETE send JSON from buildRequestBody, POST_FORM sends
 * form fields, and POST_FILE sends a multipart file. After the call, the first Set-Cookie header
 * goes to the callback, then parseResponse deserializes the body with the request's result type.
 * An I/O failure, an empty body or a null parse yields null, while bad request setup throws
 * IllegalStateException.
 */
package com.allalix.networkmodule.request;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.allalix.networkmodule.callback.CookieCallback;
import com.allalix.networkmodule.utils.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Http工具类
 */
public class YxHttpClient {
    /**
     * Created lazily by getInstance; being public, it can also be read or replaced directly.
     */
    public static YxHttpClient instance;
    //编码
    private static final String CHARSET_UTF8 = "UTF-8";
    // 设置重联次数
    private static final int MAX_RETRIES = 3;
    // 设置连接超时
    private static final int CONNECT_TIMEOUT_SECONDS = 30;
    // 设置超时
    private static final int READ_TIMEOUT_SECONDS = 30;

    public static final String TAG = YxHttpClient.class.getSimpleName();

    // Content type
    private static final MediaType JSON_MEDIA_TYPE
            = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MULTIPART_MEDIA_TYPE
            = MediaType.parse("multipart/form-data; charset=utf-8");
    /**
     * Content type given to every uploaded file part in POST_FILE, whatever the file actually
     * holds.
     */
    private static final MediaType PNG_MEDIA_TYPE
            = MediaType.parse("image/png; charset=utf-8");

    /**
     * Each value has its own case in buildRequest's switch, which decides both the HTTP verb and
     * how params become the body or query.
     */
    public enum RestType {
        GET, PUT, POST, POST_FORM, PATCH, DELETE, POST_FILE
    }

    // Default UA
    private static final String USER_AGENT = "YX Android " + (Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "debug");

    /**
     * One static client serves every YxHttpClient object and every call, so the timeouts set below
     * apply to all requests.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();

    static {
        // Runs once at class load, before any call can reach the client: connect, read and write
        // limits are each 30 seconds.
        httpClient.setConnectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        httpClient.setReadTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * The second null check inside the lock stops a thread that waited on the lock from building
     * another object after the first thread has set it.
     */
    public static YxHttpClient getInstance() {
        if (instance == null) {
            synchronized (YxHttpClient.class) {
                if (instance == null) {
                    instance = new YxHttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Blocks the calling thread until the server replies. It returns null when the request is
     * null, when the call throws IOException, or when parseResponse gives null. T is not checked
     * here; the real type comes from request.getResultType().
     */
    public <T> YxHttpResult<T> execute(HttpRequest request, RestType restType,CookieCallback callback) {
        Request builtRequest = buildRequest(request, restType);
        if (builtRequest != null) {
            if (HttpRequests.DEBUG) {
                Log.d(TAG, "url: " + builtRequest.urlString() + "; method: " + builtRequest.method());
            }

            Response response = null;
            try {
                response = httpClient.newCall(builtRequest).execute();
                if (response != null) {
                    if (HttpRequests.DEBUG) {
                        Log.d(TAG, "raw response = " + response.toString());
                    }
                    // Only the first Set-Cookie header is handed on. If the server sends two, the
                    // second is dropped.
                    List<String> cookies = response.headers("Set-Cookie");
                    if (callback!= null && cookies != null && cookies.size() > 0) {
                        callback.saveCookie(cookies.get(0));
                    }
                    // The status code is not checked, so an error-status body is parsed exactly
                    // like a success body.
                    return parseResponse(response, request.getResultType());
                } else {
                    if (HttpRequests.DEBUG) {
                        Log.d(TAG, "raw response = null");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads the whole body as one string, which OkHttp allows only once per response. A null or
     * empty string skips JSON parsing and returns null.
     */
    private <T> YxHttpResult<T> parseResponse(Response response, Type type) {
        if (response != null) {
            try {
                String responseBody = response.body().string();
                if (!TextUtils.isEmpty(responseBody)) {
                    if (HttpRequests.DEBUG) {
                        Log.i("responseBody", "responseBody == " + responseBody);
                    }
                    YxHttpResult<T> result = JsonUtils.fromJson(responseBody, type);
                    if (result != null) {
                        return result;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * User-Agent is set with header(), replacing any earlier value, while the cookie is added with
     * addHeader(). The URL is applied only after the switch, because the GET case may rewrite it.
     */
    private Request buildRequest(HttpRequest request, RestType restType) {
        if (request == null) {
            return null;
        }

        String url = request.getUrl();
        Request.Builder build = new Request.Builder();
        build.header("User-Agent", USER_AGENT).addHeader("Cookie",request.cookie);


        switch (restType) {
            // GET sends no body. With null params the URL is used unchanged.
            case GET:
                Map<String, Object> params = request.getParams();
                if (null != params) {
                    url = buildUrlWithParams(url, params);
                }
                break;
            case PUT:
                // When the request has neither params nor an entity, buildRequestBody returns an
                // empty string, so a zero-length body is sent with the JSON content type.
                String putBody = buildRequestBody(request);
                build.put(RequestBody.create(JSON_MEDIA_TYPE, putBody));
                break;
            case POST:
                String postBody = buildRequestBody(request);
                build.post(RequestBody.create(JSON_MEDIA_TYPE, postBody));
                break;
            case POST_FILE:
                Object fileObj = request.getParamsEntity();
                // A null entity aborts the build with IllegalStateException before any body is
                // made.
                if (fileObj == null) {
                    throw new IllegalStateException("YxHttpClient: PostFile : file should not be null");
                }
                RequestBody body = null;
                if (fileObj instanceof File) {
                    File file = (File) fileObj;
                    MultipartBuilder multipartBuilder = new MultipartBuilder()
                            .type(MultipartBuilder.FORM);
                    // The part's form name is always "file", and its filename comes from the File
                    // itself.
                    multipartBuilder.addFormDataPart("file", file.getName(),
                            RequestBody.create(PNG_MEDIA_TYPE, file));
                    body = multipartBuilder.build();
                    build.post(body);
                }
                break;
            case POST_FORM:
                Map<String, Object> postFormParams = request.getParams();
                if (null != postFormParams) {
                    FormEncodingBuilder formBodyBuilder = new FormEncodingBuilder();
                    for (Map.Entry<String, Object> item : postFormParams.entrySet()) {
                        // Appending "" turns every key and value into text, so a null value is
                        // sent as the word "null". For example, {age=5, n=null} becomes
                        // age=5&n=null.
                        formBodyBuilder = formBodyBuilder.add(item.getKey() + "", item.getValue() + "");
                    }
                    body = formBodyBuilder.build();
                    build.post(body);
                } else {
                    // Unlike GET, form posts refuse null params and throw instead of sending an
                    // empty form.
                    throw new IllegalStateException("YxHttpClient: mPostFormParams should not be null");
                }

                break;
            case PATCH:
                String patchBody = buildRequestBody(request);
                build.patch(RequestBody.create(JSON_MEDIA_TYPE, patchBody));
                break;
            case DELETE:
                String deleteBody = buildRequestBody(request);
                // method() is used so that DELETE can carry the same JSON body as PUT and PATCH.
                build.method("DELETE", RequestBody.create(JSON_MEDIA_TYPE, deleteBody));
                break;
            default:
                // Every RestType value has its own case, so this is reached by none of them. A
                // null restType throws NullPointerException at the switch before any case is
                // chosen.
                throw new IllegalStateException("YxHttpClient: RestType should not be null");

        }
        build.url(url);

        return build.build();
    }

    /**
     * Params win over the entity: when both are present, only the params map is serialized.
     */
    private String buildRequestBody(HttpRequest request) {
        if (null == request)
            return "";
        String requestBody = "";

        Map<String, Object> params = request.getParams();
        Object paramsEnity = request.getParamsEntity();
        if (null != params) {
            requestBody = JsonUtils.toJson3(params);
        } else if (null != paramsEnity) {
            requestBody = JsonUtils.toJson3(paramsEnity);
        }
        return requestBody;
    }

    /**
     * Values are appended URL-encoded from their toString() form. A null value gives "key=" with nothing after
     * the equals sign. Pairs follow the map's iteration order.
     */
    private String buildUrlWithParams(CharSequence url, Map<?, ?> params) {
        String m_url = url.toString();
        if (null == params || params.isEmpty())
            return m_url;


        StringBuilder spec = new StringBuilder(m_url);
        appendTrailingSlash(m_url, spec);
        appendQuerySeparator(m_url, spec);

        Iterator<?> iterator = params.entrySet().iterator();
        // The first pair is written before the loop so that '&' goes only between pairs. next()
        // cannot fail here, because an empty map already returned above.
        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
        spec.append(entry.getKey().toString());
        spec.append('=');
        Object value = entry.getValue();
        if (value != null) {
            spec.append(encodeValue(value));
        }


        while (iterator.hasNext()) {
            spec.append('&');
            entry = (Map.Entry<?, ?>) iterator.next();
            spec.append(entry.getKey().toString());
            spec.append('=');
            value = entry.getValue();
            if (value != null) {
                spec.append(encodeValue(value));
            }
        }

        return spec.toString();
    }

    /**
     * UTF-8 is always present on the platform, so the catch only converts a checked exception.
     * URLEncoder writes a space as '+'.
     */
    private static String encodeValue(Object value) {
        try {
            return URLEncoder.encode(value.toString(), CHARSET_UTF8);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Append a trailing slash to the HTTP spec if required.
     *
     * @return result
     */
    private StringBuilder appendTrailingSlash(String spec, final StringBuilder result) {
        int slashPosition = spec.indexOf(':') + 2;
        if (slashPosition == spec.lastIndexOf('/'))
            result.append('/');
        return result;
    }

    /**
     * Appends a query separator to the spec if one is needed.
     *
     * @return result
     */
    private StringBuilder appendQuerySeparator(String spec, final StringBuilder result) {
        int query = spec.indexOf('?');
        int last = result.length() - 1;
        if (query == -1)
            result.append('?');
        else if (query < last && spec.charAt(last) != '&')
            result.append('&');
        return result;
    }
}
