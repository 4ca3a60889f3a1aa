// Stand-in for GSYVideoPlayer (com.shuyu:gsyvideoplayer): the members the app calls, under the names its callers use.
// Nothing is decoded or played: a player shows its layout and reports no progress.
package com.shuyu.gsyvideoplayer.listener;

/** Does nothing on every event. */
public class GSYSampleCallBack implements VideoAllCallBack {
    @Override
    public void i0(String url, Object... objects) {
    }

    @Override
    public void o3(String url, Object... objects) {
    }

    @Override
    public void G1(String url, Object... objects) {
    }

    @Override
    public void n4(String url, Object... objects) {
    }

    @Override
    public void u0(String url, Object... objects) {
    }

    @Override
    public void V(String url, Object... objects) {
    }

    @Override
    public void J3(String url, Object... objects) {
    }

    @Override
    public void F0(String url, Object... objects) {
    }

    @Override
    public void a0(String url, Object... objects) {
    }

    @Override
    public void P5(String url, Object... objects) {
    }

    @Override
    public void c5(String url, Object... objects) {
    }

    @Override
    public void J0(String url, Object... objects) {
    }

    @Override
    public void Z0(String url, Object... objects) {
    }

    @Override
    public void V1(String url, Object... objects) {
    }

    @Override
    public void j7(String url, Object... objects) {
    }

    @Override
    public void f4(String url, Object... objects) {
    }

    @Override
    public void S4(String url, Object... objects) {
    }

    @Override
    public void b5(String url, Object... objects) {
    }

    @Override
    public void K(String url, Object... objects) {
    }

    @Override
    public void M2(String url, Object... objects) {
    }

    @Override
    public void m1(String url, Object... objects) {
    }

    @Override
    public void m5(String url, Object... objects) {
    }
}
