/*
 * Gathers five keyed registries, for printers, templates, uploaders, decoders and URL configs,
 * behind one object that other code reaches through YxLogger.getInstance().getHelper(). Each add
 * method stores under its key and returns this for chaining, and each getter returns null when
 * nothing was registered under that key. Registration has to finish before logging starts, because
 * BackupStrategy3 reads the template for its log name on every size check and rollover.
 */
package com.allalix.commonlog.manager;

import com.elvishew.xlog.printer.Printer;
import com.allalix.commonlog.printer.YxFilePrinter;
import com.allalix.commonlog.template.BaseLogTemplate;
import com.allalix.commonlog.upload.Uploader;
import com.allalix.commonlog.upload.UrlConfig;
import com.allalix.commonlog.upload.decode.Decoder;

public class YxLogHelper {

    private DecoderManager decoderManager = new DecoderManager();
    private PrinterManager printerManager = new PrinterManager();
    private UploaderManager uploaderManager = new UploaderManager();
    private UrlConfigManger urlConfigManager = new UrlConfigManger();
    private LogTemplateManager templateManager = new LogTemplateManager();

    /**
     * The key also serves as the tag that routes lines to this printer; past fifteen printers this
     * throws.
     */
    public YxLogHelper addPrinter(String key, YxFilePrinter printer) {
        printerManager.addPrinter(key, printer);
        return this;
    }

    public BaseLogTemplate getTemplate(String logName) {
        return templateManager.getTemplate(logName);
    }

    /**
     * Maps a printer key to its id, such as "1_"; getPrinterName does the reverse.
     */
    public String getPrinterId(String name) {
        return printerManager.getPrinterId(name);
    }

    public String getPrinterName(String id) {
        return printerManager.getPrinterName(id);
    }

    public Uploader getUploader(String logName) {
        return uploaderManager.getUploader(logName);
    }

    public UrlConfig getUrlConfig(String uploadUrl) {
        return urlConfigManager.getConfig(uploadUrl);
    }

    public YxLogHelper addDecoder(String logName, Decoder decoder) {
        decoderManager.putDecoder(logName, decoder);
        return this;
    }

    public YxLogHelper addUploader(String logName, Uploader uploader) {
        uploaderManager.putUploader(logName, uploader);
        return this;
    }

    public YxLogHelper addUrlConfig(String uploadUrl, UrlConfig config) {
        urlConfigManager.putConfig(uploadUrl, config);
        return this;
    }

    public YxLogHelper addTemplate(String key, BaseLogTemplate template) {
        templateManager.putTemplate(key, template);
        return this;
    }

    public Decoder getDecoder(String logName) {
        return decoderManager.getDecoder(logName);
    }

    /**
     * Returns the shared PrinterManager, so lines sent through it reach only the printer
     * registered under their tag.
     */
    public Printer getPrinter() {
        return printerManager;
    }
}
