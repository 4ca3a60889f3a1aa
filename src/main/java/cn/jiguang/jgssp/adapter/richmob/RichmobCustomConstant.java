/*
 * Error codes the loaders pass with failures: bad parameter, no ad, render failure, eCPM parsing,
 * plus ERROR_AD.
 */
package cn.jiguang.jgssp.adapter.richmob;

public class RichmobCustomConstant {
    public static final int ERROR_PARAM = 10000;
    public static final int ERROR_NO_AD = 20000;
    public static final int ERROR_AD = 20010;
    public static final int ERROR_RENDER = 20011;
    public static final int ERROR_ECPM = 20012;
}
