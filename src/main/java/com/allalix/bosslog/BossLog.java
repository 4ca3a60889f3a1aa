/*
 * Sets up and fronts the boss event log: init builds a log directory under the app's external
 * cache, a backup strategy, a location handler and a file printer whose flattener combines the
 * caller's template with an event template, then registers template, printer, decoder, URL config
 * and uploader with the shared YxLogger helper under LOG_NAME. The logging methods forward to
 * BossLogUtils, setBackupEnabled drives the backup strategy and the printer, and startLocation
 * triggers the location handler. init must run before setBackupEnabled or startLocation, because
 * the fields they use stay null until then.
 */
package com.allalix.bosslog;

import android.content.Context;

import com.allalix.bosslog.location.LocationHandler;
import com.allalix.bosslog.printer.BossLogDecoder;
import com.allalix.bosslog.printer.BossLogFlattener;
import com.allalix.bosslog.printer.BossLogPrinter;
import com.allalix.bosslog.service.BossUploader;
import com.allalix.bosslog.service.BossUrlConfig;
import com.allalix.bosslog.wrapper.BossLogWrapper;
import com.allalix.bosslog.wrapper.DefaultBossEventLogTemplate;
import com.allalix.commonlog.YxLogger;
import com.allalix.commonlog.backup.BackupStrategy3;
import com.allalix.commonlog.printer.OnLogPrinterListener;
import com.allalix.commonlog.printer.YxFilePrinter;
import com.allalix.commonlog.template.BaseLogTemplate;

import java.io.File;

/**
 * 使用前必须进行初始化
 */
public class BossLog {

    /**
     * Key under which every component is registered with the YxLogger helper, and the name given
     * to the backup strategy.
     */
    public static final String LOG_NAME= "boss_log";

    private BossLogUtils logUtils;
    /**
     * Created eagerly when the class loads, so getInstance never returns null, though the instance
     * is only partly usable until init runs.
     */
    private static BossLog INSTANCE = new BossLog();
    private BackupStrategy3 backupStrategy;
    private YxFilePrinter filePrinter;
    private LocationHandler locationHandler;

    public static BossLog getInstance() {
        return INSTANCE;
    }

    private BossLog(){
        logUtils = new BossLogUtils();
    }


    /**
     * Same as the three-argument init with no per-line listener.
     */
    public void init(Context mContext, BaseLogTemplate logTemplate) {
        init(mContext, logTemplate, null);
    }

    /**
     * @param listener 每条日志写入文件前回调
     */
    public void init(Context mContext, BaseLogTemplate logTemplate,
                     OnLogPrinterListener listener) {
        // Log files and their backups share one directory, the external cache directory plus
        // "bossLog".
        String logDir = new File(mContext.getExternalCacheDir(), "bossLog").getAbsolutePath();
        backupStrategy = new BackupStrategy3(LOG_NAME, logDir);
        locationHandler = new LocationHandler(mContext);
        DefaultBossEventLogTemplate bossEventLogTemplate = new DefaultBossEventLogTemplate(
                mContext, locationHandler);
        // The printer decides per line when to start a new file and writes the base header; the
        // listener is handed each flattened event line before it is written.
        BossLogPrinter logPrinter = new BossLogPrinter();
        logPrinter.setListener(listener);
        // One BackupStrategy3 object serves as both backup strategy and backup callback, so the
        // printer asks it whether to back up and then hands it the finished file.
        filePrinter = new YxFilePrinter
                .Builder(logDir)
                .setFileNameGenerator(YxLogger.getInstance()
                        .createFileNameGenerator(logDir, logTemplate))
                .setBackupStrategy(backupStrategy)
                .setBackupCallback(backupStrategy)
                .setLogPrinter(logPrinter)
                .setFlattener(new BossLogFlattener(new BossLogWrapper(logTemplate
                        , bossEventLogTemplate)))
                .build();
        //添加日志相关信息
        YxLogger.getInstance().getHelper()
                .addTemplate(LOG_NAME, logTemplate)
                .addPrinter(LOG_NAME, filePrinter)
                .addDecoder(LOG_NAME, new BossLogDecoder())
                .addUrlConfig(LOG_NAME, new BossUrlConfig())
                .addUploader(LOG_NAME, new BossUploader());

    }

    /**
     * 打印事件统计日志
     */
    public void log(String eventId){
        logUtils.log(eventId);
    }

    /**
     * 打印事件统计日志
     */
    public void log(String eventModel, String eventKey, String eventValue){
        logUtils.log(eventModel, eventKey, eventValue);
    }

    /**
     * 打印事件统计日志(耗时统计)
     */
    public void logTime(String eventId, long timeStamp){
        // Timed events carry only an id: model, key and value are passed as empty strings and the
        // timestamp as its decimal string, e.g. 1500 becomes "1500".
        logUtils.log(eventId, "", "", "" + timeStamp);
    }

    /**
     * 打印事件统计日志(耗时统计)
     */
    public void logTime(String eventModel, String eventKey,String eventValue, long timeStamp){
        logUtils.log(eventModel, eventKey, eventValue, "" + timeStamp);
    }

    /**
     * 设置是否备份boss log，并结束当前日志文件
     */
    public void setBackupEnabled(Boolean isBackup) {
        // The backup request is updated first, then the current file is finished so that later
        // lines go to a new file.
        backupStrategy.requestBackup(isBackup);
        filePrinter.finishCurrentFile();
    }


    /**
     * 开始定位（需已有定位权限）
     */
    public void startLocation(){
        // Does nothing without location permission, and repeated calls within three minutes of an
        // accepted one are ignored by the handler.
        locationHandler.requestLocation();
    }
}
