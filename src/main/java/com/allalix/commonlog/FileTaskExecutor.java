/*
 * Runs file tasks on one shared background pool through the static execute method.
 */
package com.allalix.commonlog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class FileTaskExecutor {

    private static final int corePoolSize = 1;
    private static final int maximumPoolSize = 4;

    private static final FileTaskExecutor instance = new FileTaskExecutor();

    /**
     * Because the queue is unbounded, a ThreadPoolExecutor never grows past its core size, so
     * tasks run one at a time on a single thread in submission order; DiscardPolicy drops a task
     * only if the pool rejects it.
     */
    private ExecutorService executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadPoolExecutor.DiscardPolicy());

    private FileTaskExecutor() {
    }

    public static void execute(Runnable runnable) {
        instance.executor.execute(runnable);
    }
}
