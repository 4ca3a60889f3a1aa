/*
 * Error value made of a code and a message. Both parseErr forms build it straight from the code,
 * and the one-argument form passes an empty message.
 */
package com.wj.mobads.manager.model;

/**
 * Why a WJ ad failed: a code and a message.
 */
public final class AdError {
    public String code;
    public String msg;

    public AdError(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static AdError parseErr(String code) {
        return parseErr(code, "");
    }

    public static AdError parseErr(String code, String extraMsg) {
        return new AdError(code, extraMsg);
    }

    @Override
    public String toString() {
        return "AdError{code='" + code + "', msg='" + msg + "'}";
    }
}
