package com.zalnenia.checkupdate.eventBus;

/**
 * An update-flow event on the EventBus: 98 start download, 100 bytes so far (data Long),
 * 101 download done, 102 download failed, 103 total size (data Long), 104 cancel, 105 close.
 */
public class CommonEvent<T> {

    private boolean success;
    private int code;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
