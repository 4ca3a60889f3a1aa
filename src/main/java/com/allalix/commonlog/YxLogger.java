/*
 * Holds the process-wide logging and upload setup behind a single instance. init must run before
 * the other parts are used. It configures XLog, keeps the application context, the preferences and
 * the debug and upload flags, and builds the Logger that prints through the helper's file printer.
 * It also builds the HTTP client and the Retrofit instance that upload services are created from.
 * Handled degradation times are flagged in SharedPreferences, keyed by their decimal value.
 */
package com.allalix.commonlog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.Logger;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.naming.FileNameGenerator;
import com.allalix.commonlog.manager.YxLogHelper;
import com.allalix.commonlog.template.BaseLogTemplate;
import com.allalix.commonlog.utils.FileUtils;
import com.allalix.commonlog.utils.JsonUtils;
import com.allalix.network.BaseUrl;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class YxLogger {

    private static final String TAG_YX = "YX_TAG";
    /**
     * TAG_YX is the tag of the global XLog configuration and TAG_FUDAO the default tag of the
     * Logger built in init; YxLogIntercepter replaces the default tag for a message whose prefix
     * matches a printer.
     */
    private static final String TAG_FUDAO = "FUDAO_TAG";

    public static final String SEPARATOR_DASH = "-";
    public static final String SEPARATOR_AMP = "&";
    /**
     * Names produced by createFileNameGenerator end in .ing; BossUploader renames files to .upd
     * before sending them.
     */
    public static final String SUFFIX_ING = ".ing";
    public static final String SUFFIX_FULL = ".full";
    public static final String SUFFIX_UPD = ".upd";

    private static final long connectTimeoutSeconds = 30L;
    private static final long readTimeoutSeconds = 30L;

    private static final YxLogger instance = new YxLogger();

    private Logger logger;

    private YxLogHelper helper = new YxLogHelper();

    private boolean uploadEnabled;

    private SharedPreferences preferences;

    /**
     * Selects verbose or error level, logcat output, HTTP body logging, and the debug or release
     * URL picked in UrlNetwokIntercepter.
     */
    public boolean debug;

    private Context appContext;

    private OkHttpClient httpClient;

    /**
     * Null until init; BossUploader refuses to be constructed while it is null.
     */
    public Retrofit retrofit;

    public static YxLogger getInstance() {
        return instance;
    }

    public void init(Context appContext, boolean debug, boolean uploadEnabled, OkHttpClient client) {
        try {
            // If XLog.init throws IllegalStateException, the trace is printed and the rest of init
            // still runs.
            XLog.init(new LogConfiguration.Builder()
                    .logLevel(debug ? LogLevel.VERBOSE : LogLevel.ERROR)
                    .tag(TAG_YX)
                    .build());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        this.appContext = appContext.getApplicationContext();
        this.preferences = appContext.getSharedPreferences("YxLoggerV3FDSP", Context.MODE_PRIVATE);

        this.debug = debug;
        this.uploadEnabled = uploadEnabled;

        this.httpClient=client;
        YxLogIntercepter yxLogIntercepter = new YxLogIntercepter();
        Printer filePrinter = helper.getPrinter();

        // Debug builds print to logcat and the file printer; release builds write only through the
        // file printer.
        if (debug) {
            AndroidPrinter androidPrinter = new AndroidPrinter();
            this.logger = new Logger.Builder()
                    .tag(TAG_FUDAO)
                    .addInterceptor(yxLogIntercepter)
                    .printers(androidPrinter, filePrinter)
                    .build();
        } else {
            this.logger = new Logger.Builder()
                    .tag(TAG_FUDAO)
                    .addInterceptor(yxLogIntercepter)
                    .printers(filePrinter)
                    .build();
        }
        // A client passed in is used as given, so it gets none of the gzip, URL-rewriting or
        // logging interceptors added below.
        if (this.httpClient==null){
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            YxHttpLoggingInterceptor interceptor = new YxHttpLoggingInterceptor();
            interceptor.setLevel(debug ? YxHttpLoggingInterceptor.Level.BODY :
                    YxHttpLoggingInterceptor.Level.NONE);

            // Application interceptors run in the order added: gzip, then URL rewrite, then the
            // backend interceptor. The logging interceptor is a network interceptor, so it sees
            // the request after all of them.
            builder
                    .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
                    .addInterceptor(new GzipRequestInterceptor())
                    .addInterceptor(new UrlNetwokIntercepter())
                    .addInterceptor(BaseUrl.Companion.getBackendInterceptor())
                    .addNetworkInterceptor(interceptor)
                    .writeTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS);

            this.httpClient = builder.build();
        }

        // The base URL is only a placeholder host; with the client built above,
        // UrlNetwokIntercepter swaps its scheme and host according to LogTag.
        this.retrofit = new Retrofit.Builder().baseUrl("http://logs.example")
                .client(this.httpClient).addConverterFactory(GsonConverterFactory.create(JsonUtils.gson)).
                build();

    }

    /**
     * 标记该降级时间点已处理
     *
     * @param degradationTime 降级时间点
     */
    public void markDegraded(long degradationTime) {
        // Stores true under the time's decimal string, so 1500 becomes key "1500"; apply writes
        // asynchronously, and isDegraded reads the same key.
        this.preferences.edit().putBoolean(degradationTime + "", true).apply();
    }

    public Logger getLogger() {
        return logger;
    }

    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    public YxLogHelper getHelper() {
        return helper;
    }

    /**
     * Reads the flag that markDegraded sets for this value, or false if none is set; BossUploader
     * passes the degradation time here.
     */
    public boolean isDegraded(long lastModified) {
        return this.preferences.getBoolean(lastModified + "", false);
    }

    public Context getAppContext() {
        return appContext;
    }

    public FileNameGenerator createFileNameGenerator(String filePath, BaseLogTemplate template) {

        return new FileNameGenerator() {
            boolean first = true;
            @Override
            public String generateFileName(int flattenerId, long timestamp) {
                // Names look like appId&userId-timestamp.ing, so appId A, userId U and timestamp
                // 42 give A&U-42.ing.
                String fileName = template.getAppId() + SEPARATOR_AMP + template.getUserId() +
                        SEPARATOR_DASH + timestamp + SUFFIX_ING;
                // Only the first call on this generator asks FileUtils.findRunningFile for a name
                // under filePath, and it returns that name instead when the result is non-null.
                if (first){
                    first = false;
                    String runningFile = FileUtils.findRunningFile(filePath);
                    if (runningFile!=null){
                        fileName = runningFile;
                    }
                }
                return fileName;
            }

            @Override
            public boolean isFileNameChangeable() {
                return false;
            }
        };
    }

    /**
     * Compresses the body only of requests that already carry Content-Encoding: gzip; all other
     * requests pass through unchanged.
     */
    class GzipRequestInterceptor implements Interceptor {

        private RequestBody gzipBody(final RequestBody body) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    // Closing the gzip sink writes the gzip trailer, without which the compressed
                    // body would be incomplete.
                    gzipSink.close();
                }

                @Override
                public long contentLength() {
                    // -1 marks the length as unknown, since the compressed size is known only
                    // after writing.
                    return -1;
                }
            };
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            if (originalRequest.body() == null
                    || !TextUtils.equals(originalRequest.header("Content-Encoding"), "gzip")) {
                return chain.proceed(originalRequest);
            }

            Request compressedRequest = originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method(), gzipBody(originalRequest.body()))
                    .build();
            return chain.proceed(compressedRequest);
        }
    }
}
