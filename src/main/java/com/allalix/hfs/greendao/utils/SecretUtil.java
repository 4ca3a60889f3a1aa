/*
 * Loads the native library "secret" when the class initializes, printing but not rethrowing any
 * failure, and declares one native string method.
 */
package com.allalix.hfs.greendao.utils;

public class SecretUtil {
    static {
        try {
            System.loadLibrary("secret");
        } catch (Exception | Error exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 获取fileSecretKey
     */
    public static native String getFileSecretKey();

}
