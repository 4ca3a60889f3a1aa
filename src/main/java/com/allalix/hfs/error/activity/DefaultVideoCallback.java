/*
 * Implements VideoAllCallBack with an empty body for each of its 22 methods, so a subclass can
 * override only the callbacks it needs and inherit no-ops for the rest. Every method takes a
 * String and a varargs array and ignores both.
 */
package com.allalix.hfs.error.activity;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * Empty implementation of all player callbacks.
 */
public class DefaultVideoCallback implements VideoAllCallBack {
    /**
     * Like each override below, this returns at once without reading its arguments, so calling it
     * on this class has no effect and cannot fail.
     */
    @Override
    public void i0(String s, Object... objects) {

    }

    @Override
    public void o3(String s, Object... objects) {

    }

    @Override
    public void G1(String s, Object... objects) {

    }

    @Override
    public void n4(String s, Object... objects) {

    }

    @Override
    public void u0(String s, Object... objects) {

    }

    @Override
    public void V(String s, Object... objects) {

    }

    @Override
    public void J3(String s, Object... objects) {

    }

    @Override
    public void F0(String s, Object... objects) {

    }

    @Override
    public void a0(String s, Object... objects) {

    }

    @Override
    public void P5(String s, Object... objects) {

    }

    @Override
    public void c5(String s, Object... objects) {

    }

    @Override
    public void J0(String s, Object... objects) {

    }

    @Override
    public void Z0(String s, Object... objects) {

    }

    @Override
    public void V1(String s, Object... objects) {

    }

    @Override
    public void j7(String s, Object... objects) {

    }

    @Override
    public void f4(String s, Object... objects) {

    }

    @Override
    public void S4(String s, Object... objects) {

    }

    @Override
    public void b5(String s, Object... objects) {

    }

    @Override
    public void K(String s, Object... objects) {

    }

    @Override
    public void M2(String s, Object... objects) {

    }

    @Override
    public void m1(String s, Object... objects) {

    }

    /**
     * Last of the empty overrides; a subclass overriding any one of them keeps this no-op
     * behaviour for all the others.
     */
    @Override
    public void m5(String s, Object... objects) {

    }
}
