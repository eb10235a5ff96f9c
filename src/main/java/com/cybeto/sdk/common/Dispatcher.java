package com.cybeto.sdk.common;

import com.cybeto.sdk.common.util.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one at a time on its own background thread and hands each result back to the
 * caller. A task that throws is logged and gives null.
 */
public class Dispatcher {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public <T> T execute(Callable<T> task) {
        try {
            return executor.submit(task).get();
        } catch (Exception e) {
            Logger.debug(Dispatcher.class.getName(), "Task failed: " + e);
            return null;
        }
    }
}
