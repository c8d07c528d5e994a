/*
 * Gives every caller the same single-thread executor, so jobs run one at a time in the order they
 * were submitted.
 */
package com.torvovio.gp.online.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One background thread for short jobs that must not run on the main thread.
 */
public final class BackgroundExecutor {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private BackgroundExecutor() {
    }

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
