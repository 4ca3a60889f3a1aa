/*
 * A ThreadPoolExecutor fixed at one thread with an unbounded queue, so tasks run one at a time in
 * submission order.
 */
package com.allalix.fudao.tcp;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleThreadExecutor extends ThreadPoolExecutor {

    public SingleThreadExecutor() {
        super(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }
}
