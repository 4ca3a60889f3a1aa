package com.allalix.commonlog.upload.decode;

/**
 * What a Decoder read from one log file, handed on to the Uploader.
 */
public class LogData {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
