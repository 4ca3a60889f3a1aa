/*
 * Uploads one batch of log actions through a Retrofit service and deletes the local file once the
 * server accepts it. The constructor builds the service from the retrofit instance on YxLogger, so
 * that logger must be set up first. Each upload sends the same token and tag headers and picks the
 * stream or normal endpoint from the flag. It then runs the call synchronously and returns 0 for
 * success or -1 for failure.
 */
package com.allalix.fudaolog.service;

import androidx.collection.ArrayMap;

import com.allalix.commonlog.YxLogger;
import com.allalix.commonlog.upload.Uploader;
import com.allalix.commonlog.upload.decode.LogData;
import com.allalix.fudaolog.service.request.RtActions;
import com.allalix.network.YxHttpResult;

import java.io.File;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class RtUploader implements Uploader {
    private RtLogService logService;
    /**
     * Reused across uploads; each call overwrites both keys before sending.
     */
    private ArrayMap<String, String> headers = new ArrayMap<>();

    public RtUploader() {
        if (YxLogger.getInstance().retrofit == null) {
            throw new NullPointerException("logutils has not init!");
        }
        logService = YxLogger.getInstance().retrofit.create(RtLogService.class);
    }

    @Override
    public long upload(Boolean fromStreamMode, File file, LogData data) {

        RtActions actions = (RtActions) data.getData();
        Call<YxHttpResult> call;
        if (fromStreamMode) {
            headers.put("Token", YxLogger.getInstance().getHelper().getTemplate("fd_do_not_be_evil").getToken());
            headers.put("LogTag", "fd_do_not_be_evil");
            call = logService.uploadStreamActions(actions, headers);
        } else {
            headers.put("Token", YxLogger.getInstance().getHelper().getTemplate("fd_do_not_be_evil").getToken());
            headers.put("LogTag", "fd_do_not_be_evil");
            call = logService.uploadActions(actions, headers);
        }


        // Stays null after an IOException, and also when Retrofit gives no body for a non-2xx
        // response, so both count as failure.
        YxHttpResult result = null;
        try {
            Response response = call.execute();
            result = (YxHttpResult) response.body();
        } catch (IOException e) {
            logMessage("uploadActions " + e.getMessage());
        }

        if (result != null && result.getCode() == 0) {
            logMessage("&&上传成功，删除文件：" + file.getName());
            if (!file.delete()) {
                logMessage("文件删除失败");
            }
            // Success is reported even when deleting the file fails.
            return 0l;
        } else {
            logMessage("&&上传失败");
            return -1l;
        }
    }

    private void logMessage(String message) {
        if (YxLogger.getInstance().debug) {
        }
    }


}
