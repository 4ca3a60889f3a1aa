// Stand-in for GSYVideoPlayer (com.shuyu:gsyvideoplayer): the members the app calls, under the names its callers use.
// Nothing is decoded or played: a player shows its layout and reports no progress.
package com.shuyu.gsyvideoplayer.listener;

/** Player events: each gets the url and extra objects. */
public interface VideoAllCallBack {
    /** Ready to play (the library video screen's name for it); never reported here. */
    default void onPrepared(String url, Object... objects) {
    }

    /** Played to the end (the library video screen's name for it); never reported here. */
    default void onAutoComplete(String url, Object... objects) {
    }

    void i0(String url, Object... objects);

    void o3(String url, Object... objects);

    void G1(String url, Object... objects);

    void n4(String url, Object... objects);

    void u0(String url, Object... objects);

    void V(String url, Object... objects);

    void J3(String url, Object... objects);

    void F0(String url, Object... objects);

    void a0(String url, Object... objects);

    void P5(String url, Object... objects);

    void c5(String url, Object... objects);

    void J0(String url, Object... objects);

    void Z0(String url, Object... objects);

    void V1(String url, Object... objects);

    void j7(String url, Object... objects);

    void f4(String url, Object... objects);

    void S4(String url, Object... objects);

    void b5(String url, Object... objects);

    void K(String url, Object... objects);

    void M2(String url, Object... objects);

    void m1(String url, Object... objects);

    void m5(String url, Object... objects);
}
