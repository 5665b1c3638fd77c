/*
 * Holds the app's two shared executors. The background executor has one thread, so its tasks run
 * one at a time in submission order; image work shares two threads.
 */
package com.selbero.azimov.services;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's worker threads: one for background work, a small pool for images.
 */
public final class TaskRunner {

    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();
    private static final ExecutorService IMAGES = Executors.newFixedThreadPool(2);

    private TaskRunner() {
    }

    public static Executor getBackgroundExecutor() {
        return BACKGROUND;
    }

    public static Executor getImageExecutor() {
        return IMAGES;
    }
}
