package cn.jiguang.jgssp.adapter.youtui.preload;

/**
 * A failed load of this platform, as a preload strategy hears it.
 */
public class AdError {
    private final int code;
    private final String error;

    public AdError(int code, String error) {
        this.code = code;
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }
}
