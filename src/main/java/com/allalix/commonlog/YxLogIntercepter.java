package com.allalix.commonlog;

import com.elvishew.xlog.LogItem;
import com.elvishew.xlog.interceptor.Interceptor;

public class YxLogIntercepter implements Interceptor {
    @Override
    public LogItem intercept(LogItem logItem) {
        // When the first two characters of msg resolve to a printer name, that name goes into tag and
        // the two characters are cut from msg. Messages of two characters or fewer are left as they
        // are.
        if (logItem.msg.length() > 2) {
            String tag = logItem.msg.substring(0, 2);
            String printerName = YxLogger.getInstance().getHelper().getPrinterName(tag);
            if (printerName != null) {
                logItem.tag = printerName;
                logItem.msg = logItem.msg.substring(2);
            }
        }
        return logItem;
    }
}
