/*
 * Counts queued work for a progress display while a ThreadPoolExecutor runs it. All three counters
 * change only under the queue's own lock. enqueue raises max and pending, the wrapper raises
 * progress as each task starts, and the task that brings pending to zero resets the counts.
 */
package com.selbero.azimov.services;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs queued tasks on background threads. Progress counts the tasks started and max the tasks
 * queued since the queue was last idle; both return to 0 when it empties.
 */
public class TaskQueue {

    private final ThreadPoolExecutor executor;
    private int progress;
    private int max;
    private int pending;

    public TaskQueue(int coreThreads, int maxThreads) {
        // Idle threads above coreThreads end after 30 seconds. The queue is unbounded, so waiting
        // tasks queue up once the core threads are busy.
        executor = new ThreadPoolExecutor(coreThreads, maxThreads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized int getMax() {
        return max;
    }

    public void enqueue(final Runnable task) {
        synchronized (this) {
            max++;
            pending++;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (TaskQueue.this) {
                    progress++;
                }
                // The finally block runs even when the task throws, so a failing task still counts
                // as finished. Example: three tasks queued give max 3, progress climbs to 3, and
                // both fall to 0 when the third ends, unless a fourth task was queued meanwhile.
                try {
                    task.run();
                } finally {
                    synchronized (TaskQueue.this) {
                        if (--pending == 0) {
                            progress = 0;
                            max = 0;
                        }
                    }
                }
            }
        });
    }
}
