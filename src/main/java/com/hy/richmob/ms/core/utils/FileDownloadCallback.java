/*
 * OkHttp callback that saves a response body to a given file and reports the outcome to a
 * FileCallback. A transport failure is passed straight to onFailure. Any received response,
 * successful or not, ends in one onResponse call with an HttpResponse<File> that holds either
 * success or an error code and text. Both streams and the response are closed before that call,
 * and a failed write deletes the partial file.
 */
package com.hy.richmob.ms.core.utils;

import com.hy.richmob.ms.core.domain.HttpResponse;
import com.hy.richmob.ms.core.exception.ErrorCodes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public class FileDownloadCallback implements Callback {

    public final FileCallback callback;
    public final File file;

    public FileDownloadCallback(final FileCallback callback, final File file) {
        this.callback = callback;
        this.file = file;
    }

    @Override
    public void onFailure(@NotNull Call call, IOException e) {
        try {
            // Exceptions thrown by the callback are printed and swallowed, so they do not escape
            // into OkHttp's callback thread.
            callback.onFailure(e);
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
        InputStream is = null;
        FileOutputStream fileOutputStream = null;
        HttpResponse<File> httpResponse = new HttpResponse<>();

        try {
            // An HTTP error keeps the server's status code and message, and nothing is written to
            // the file.
            if (!response.isSuccessful()) {
                httpResponse.setSuccessful(false);
                httpResponse.setErrorCode(response.code());
                httpResponse.setErrorDescription(response.message());
            } else {
                final ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    try {
                        is = responseBody.byteStream();
                        fileOutputStream = new FileOutputStream(file);
                        // The body is copied in 8192-byte chunks until read returns -1. For
                        // example, a 20000-byte body is copied in reads of 8192, 8192 and 3616
                        // bytes.
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, len);
                        }

                        fileOutputStream.flush();

                        // Success is set only after every chunk has been written and flushed.
                        httpResponse.setSuccessful(true);
                    } catch (Throwable t) {
                        // drop the partially written file
                        try {
                            // A read or write failure deletes whatever part of the file was
                            // written and reports FILE_ERROR.
                            if (file.exists()) {
                                file.delete();
                            }
                        } catch (Exception e) {
                            t.printStackTrace();
                        }
                        httpResponse.setSuccessful(false);
                        httpResponse.setErrorCode(ErrorCodes.FILE_ERROR);
                        httpResponse.setErrorDescription("write file error");
                    }
                } else {
                    // A successful status with no body is reported as a failure, carrying the HTTP
                    // status code.
                    httpResponse.setSuccessful(false);
                    httpResponse.setErrorCode(response.code());
                    httpResponse.setErrorDescription("bad file");
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            httpResponse.setSuccessful(false);
            httpResponse.setErrorCode(ErrorCodes.FILE_ERROR);
            httpResponse.setErrorDescription("bad file");
        } finally {
            // Each close sits in its own try, so a failing close does not stop the next close or
            // the callback below.
            try {
                if (is != null) is.close();
            } catch (Throwable t) {
                //ignore
            }
            try {
                if (fileOutputStream != null) fileOutputStream.close();
            } catch (Throwable t) {
                //ignore
            }
            try {
                response.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The callback runs after the finally block, so the file stream is already closed when the
        // callback reads the result.
        try {
            callback.onResponse(httpResponse);
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }
}
