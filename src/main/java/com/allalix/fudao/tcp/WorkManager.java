/*
 * Runs submitted tasks in order on a worker thread that is started on demand and exits once the
 * queue is empty. The running flag is true while a worker exists.
 */
package com.allalix.fudao.tcp;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class WorkManager {
    private AtomicBoolean running = new AtomicBoolean(false);
    private ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<Runnable>();

    private void startWorker() {
        new Thread("thread-pool-work") {
            @Override
            public void run() {
                while (true) {
                    Runnable task = tasks.poll();
                    if (null == task) {
                        running.set(false);
                        // This recheck catches a task added between poll and set(false). If that
                        // submit already won the compare-and-set and started a new worker, this
                        // worker exits, so two workers never drain the queue together.
                        if (tasks.isEmpty() || !running.compareAndSet(false, true)) {
                            return;
                        }
                        continue;
                    }
                    task.run();
                }
            }
        }.start();
    }

    public void submit(Runnable task) {
        tasks.add(task);
        if (running.compareAndSet(false, true)) {
            startWorker();
        }
    }

    /**
     * Drops only queued tasks; a task that is already running finishes.
     */
    public void clear() {
        tasks.clear();
    }
}
