/*
 * Base for tagged loggers: a subclass supplies a prefix, and log prepends the printer id the
 * helper maps to that prefix before writing at error level through the shared Logger.
 */
package com.allalix.commonlog;

import android.text.TextUtils;

public abstract class BaseLog{


    /**
     * @return 返回待打印的日志前缀
     */
    public abstract String getTagPrefix();

    /**
     * 打印日志
     *
     *
     * @param content 待打印的日志
     */
    public void log(String content) {
        // Nothing is written while uploads are disabled by YxLogger.init, and empty content is
        // ignored.
        if(!YxLogger.getInstance().isUploadEnabled()){
            return;
        }
        if (TextUtils.isEmpty(content)){
            return;
        }
        try {
            //日志前统一加前缀
            YxLogger.getInstance().getLogger().e(YxLogger.getInstance().getHelper().getPrinterId(getTagPrefix()) + content);
        } catch (Exception e) {
        }
    }
}
