/*
 * Uploads one log file's actions in two requests: it first asks the server for permission using
 * the key parsed from the file name. If permission is granted and no degradation time holds it
 * back, it sends the actions with the granted upload key and deletes the file once the server
 * acknowledges it. upload returns a positive degradation time, 0 on success, or -1 otherwise. The
 * Retrofit service comes from YxLogger, so YxLogger.init must run before this class is
 * constructed.
 */
package com.allalix.bosslog.service;

import android.text.TextUtils;

import com.allalix.bosslog.service.quest.BossActions;
import com.allalix.bosslog.service.quest.PermissionReq;
import com.allalix.bosslog.service.respond.ActionAck;
import com.allalix.bosslog.service.respond.PermissionResult;
import com.allalix.commonlog.YxLogger;
import com.allalix.commonlog.upload.Uploader;
import com.allalix.commonlog.upload.decode.LogData;
import com.allalix.commonlog.utils.FileUtils;
import com.allalix.network.YxHttpResult;

import java.io.File;
import java.io.IOException;

import retrofit2.Call;

public class BossUploader implements Uploader {

    private BossLogService logService;

    public BossUploader() {
        if (YxLogger.getInstance().retrofit==null)throw new NullPointerException("logutils has not init!");
        this.logService =
                YxLogger.getInstance().retrofit.create(BossLogService.class);
    }

    /**
     * 返回 >0 降级时间点
     * 0 上传成功
     * -1 失败或不上传
     */
    @Override
    public long upload(Boolean isRealTime, File file, LogData params) {
        // params must carry a BossActions payload; any other type throws ClassCastException here.
        BossActions actions=(BossActions) params.getData();
        String mKey =FileUtils.parseFileKey(file.getName());

        Call<YxHttpResult<PermissionResult>> call = logService.requestPermission("boss_log",new PermissionReq(mKey));
        YxHttpResult<PermissionResult> result = null;
        try {
            result = call.execute().body();
        } catch (IOException e) {
            log("uploadFile" + e.getMessage());
        }

        // Codes 0 and 2 both count as granted; a null body, a network error or any other code
        // returns -1, so code 1 gives -1.
        if (result == null || !(result.getCode() == 0 || result.getCode() == 2)) {
            log("&&请求权限失败");
            return -1;
        }
        log("&&请求权限成功");
        PermissionResult data = result.getData();
        if (data.getPermission() == 1) {
            //开始上传
            long degradationTime = data.getDegradationTime();
            // A positive time that the preferences have not yet flagged as handled is returned to
            // the caller instead of uploading; once markDegraded has stored that time, the upload
            // goes on.
            if (degradationTime > 0 && !YxLogger.getInstance().isDegraded(degradationTime)) {
                //需要降级
                log("&&需要降级 " + degradationTime);
                return degradationTime;
            }

            //文件已降级，直接删除
            if (file.lastModified() <= degradationTime) {
                file.delete();
                log("&&删除降级文件 " + file.getName());
                return -1;
            }

            String key=data.getUploadKey();
            if (TextUtils.isEmpty(key)){
                log("&&请求权限失败 key = null");
                return -1;
            }

            actions.setUploadKey(key);
            return uploadActions(file, actions);
        }
        return -1;
    }

    private long uploadActions(File file, BossActions actions) {
        // A file already ending in .upd keeps its name, so a retry after a failed send reuses the
        // same message id.
        if (!file.getName().endsWith(YxLogger.SUFFIX_UPD)) {
            file = renameToUpd(file);
            if (file == null) {
                return -1;
            }
        }
        String mKey = FileUtils.stripExtension(file.getName());
        actions.setMsgId(mKey);
        log("&&开始上传文件 msgId = "+mKey);
        Call<YxHttpResult<ActionAck>> call = logService.uploadActions("boss_log",actions);
        YxHttpResult<ActionAck> result = null;
        try {
            result = call.execute().body();
        } catch (IOException e) {
            log("uploadActions" + e.getMessage());
        }
        if (result == null ||result.getCode()!=0) {
            //上传不成功
            log("&&上传失败");
            return -1;
        }

        ActionAck ack = result.getData();
        // Success needs both an echoed message id equal to the file's and submitStatus 1; a failed
        // delete still returns 0.
        if (TextUtils.equals(ack.getMsgId(), mKey) && ack.getSubmitStatus() == 1) {
            log("&&上传成功，删除文件："+file.getName());
            if (!file.delete()) {
                log("文件删除失败");
            }
        } else {
            log("&&上传失败");
            return -1;
        }
        return 0;
    }

    private File renameToUpd(File file) {
        String msgId = FileUtils.parseFileKey(file.getName());
        // With key K the new name is K-<current millis>.upd, which gives message id K-<millis>
        // after stripExtension; a failed rename returns null and the upload returns -1.
        File rename = new File(file.getParent(), msgId + YxLogger.SEPARATOR_DASH + System.currentTimeMillis() + YxLogger.SUFFIX_UPD);

        String name = file.getName();
        boolean isSuccess = file.renameTo(rename);
        if (isSuccess) {
            log("&&文件名修改为" +name+" to "+ rename.getName());
            return rename;
        }
        return null;
    }

    private void log(String msg){
        if (YxLogger.getInstance().debug){
        }
    }
}
