// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp): members the app calls only; no ads are ever served.
package cn.jiguang.jgssp.ad.error;

public class ADJgError {
    public final int code;
    public final String error;

    public ADJgError(int code, String error) {
        this.code = code;
        this.error = error;
    }
}
