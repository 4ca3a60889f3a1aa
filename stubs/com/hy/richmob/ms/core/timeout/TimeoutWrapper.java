// Stand-in for the Meishu ad SDK (com.hy.richmob.ms), the part its helpers in the tree call: types and called members only; it reaches no network and serves no ad.
package com.hy.richmob.ms.core.timeout;

/** A listener with a time limit (a negative one: none). */
public class TimeoutWrapper<T> {
    public final T listener;

    public TimeoutWrapper(long timeout, T listener, boolean mainThread) {
        this.listener = listener;
    }
}
