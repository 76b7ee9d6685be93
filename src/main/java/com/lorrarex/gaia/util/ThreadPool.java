/*
 * Runs each submitted task on one cached pool, which reuses idle threads and otherwise starts new
 * ones.
 */
package com.lorrarex.gaia.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared background executor.
 */
public class ThreadPool {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
