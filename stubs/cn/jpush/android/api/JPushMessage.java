// Stand-in for JPush (cn.jiguang.sdk:jpush): the result of an alias/tag/mobile-number operation.
package cn.jpush.android.api;

public class JPushMessage {

    private int sequence;
    private int errorCode;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
