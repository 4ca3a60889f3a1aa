/*
 * Blocking download helpers built on the shared OkHttp client from YxServerAPI.
 * downloadWithListener hands raw chunks to an OnDownloadListener whose boolean callbacks can stop
 * each stage. downloadToFile and downloadToFileWithProgress write a successful response straight
 * to a file through writeBodyToFile. Each method reports its outcome as a boolean and swallows I/O
 * errors instead of throwing them.
 */
package com.allalix.networkmodule.request;

import android.text.TextUtils;

import com.allalix.okhttp.listener.OnDownloadListener;
import com.allalix.okhttp.listener.OnProgressListener;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.YxServerAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadUtils {

    /**
     * Returns true only after the whole body has been passed on; onStart, onErrorCode, onUrlList
     * and onDataChunk can each return false to stop early, which makes the method return false,
     * while a null listener accepts every stage.
     */
    public static boolean downloadWithListener(String url, long startPos, OnDownloadListener downloadListener) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Request.Builder builder = new Request.Builder().url(url);
        // A positive startPos resumes from that offset, e.g. startPos 500 sends "Range:
        // bytes=500-"; zero or a negative value asks for the whole body.
        if (startPos > 0) {
            String range = "bytes=" + startPos + "-";
            builder.addHeader("Range", range);
        }
        Request request = builder.build();
        Response response = null;
        try {
            if (downloadListener == null || downloadListener.onStart()) {
                response = YxServerAPI.getInstance().getClient().newCall(request).execute();

                Headers headers = response.headers();
                Set<String> names = headers.names();
                List<String> contentLength = new ArrayList<>();
                // Header names are matched case-insensitively, and the list is replaced only while
                // ListUtils.isEmpty reports it empty, so the values of the first matching name are
                // kept.
                Pattern compile = Pattern.compile("Content-Length", Pattern.CASE_INSENSITIVE);
                for (String name : names) {
                    List<String> values = headers.values(name);
                    if (ListUtils.isEmpty(contentLength) && compile.matcher(name).matches()) {
                        contentLength = values;
                    }
                }

                // The status code and the Content-Length values reach the listener before the
                // success check, so it also sees error codes.
                if (downloadListener == null || (downloadListener.onErrorCode(response.code()) && downloadListener.onUrlList(contentLength))) {
                    if (!response.isSuccessful()) {
                        if (downloadListener != null) {
                            downloadListener.onComplete();
                        }
                        return false;
                    }

                    ResponseBody responseBody = response.body();
                    // This exit returns false without calling onComplete, unlike the other failure
                    // paths.
                    if (responseBody == null) {
                        return false;
                    }

                    InputStream inputStream = responseBody.byteStream();

                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buf)) != -1) {
                        // The same buffer is reused for every read, so only its first len bytes
                        // are valid and a listener that keeps data must copy them.
                        if (downloadListener == null || downloadListener.onDataChunk(buf, len)) {
                        } else {
                            downloadListener.onComplete();
                            return false;
                        }
                    }
                } else {
                    downloadListener.onComplete();
                    return false;
                }
            } else {
                downloadListener.onComplete();
                return false;
            }
        } catch (IOException e) {
            if (downloadListener != null) {
                downloadListener.onComplete();
            }
            return false;
        } finally {
            // Once a response exists, its body is closed on every path, including after an
            // exception.
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
        // Reached only after the stream hits end-of-file, so onComplete here follows a full
        // download.
        if (downloadListener != null) {
            downloadListener.onComplete();
        }
        return true;
    }

    public static boolean downloadToFile(String url, File file) {
        return downloadToFileWithProgress(url, file, null);
    }
    /**
     * Sends a plain GET with no extra headers and returns true only for a 2xx status with a body
     * that writeBodyToFile stores; any exception, including a failed call, yields false.
     */
    public static boolean downloadToFileWithProgress(String url, File file, final OnProgressListener listener){
        if(TextUtils.isEmpty(url)){
            return false;
        }
        Request request = new Request.Builder()
                .url(url)
                .build();
        try {
            Response response = YxServerAPI.getInstance().getClient().newCall(request).execute();
            if(response.isSuccessful()){
                if(response.body() != null){
                    if(!writeBodyToFile(response.body(), file, listener)){

                        return false;
                    }else{
                        return true;
                    }
                }
            }
            // Reached only for an unsuccessful response or a missing body; on the success path
            // writeBodyToFile closes the body's stream instead.
            if (response.body() != null) {
                response.body().close();
            }

        } catch (Exception e) {

        }
        return false;
    }
    /**
     * Copies the body into the file in 4 KiB chunks, overwriting earlier content, and reports the
     * running byte count after each chunk. totalSize comes from contentLength, which is -1 when
     * the server sends no length, so a listener can see currentSize above totalSize.
     */
    public static boolean writeBodyToFile(ResponseBody body, File file, OnProgressListener listener) {
        InputStream is = null;
        OutputStream os = null;

        try {
            byte[] buffer = new byte[4 * 1024];
            long totalSize = body.contentLength();
            long currentSize = 0;
            int len = 0;
            is = body.byteStream();
            os = new FileOutputStream(file);
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
                currentSize += len;
                if (listener != null) {
                    listener.onProgress(currentSize, totalSize);
                }
            }
            os.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Both streams are closed in finally whatever happened, with close errors ignored so
            // one failure cannot keep the other open.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    //ignore
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    //ignore
                }
            }
        }
    }
}
