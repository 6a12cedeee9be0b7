package com.solsadex.android.util;

import android.util.Log;

import org.acra.ErrorReporter;

/**
 * Reports an uncaught exception through ACRA, then hands it on to the handler that was the
 * default before the first one of these.
 */
public class EngineUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    public EngineUncaughtExceptionHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Engine installs one on every resume; never wrap our own.
        previous = current instanceof EngineUncaughtExceptionHandler
                ? ((EngineUncaughtExceptionHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // ACRA's own handler reports by itself, so it is not asked twice.
        if (!(previous instanceof ErrorReporter)) {
            try {
                ErrorReporter.getInstance().handleException(throwable);
            } catch (Throwable t) {
                Log.e("EngineUncaughtExceptionHandler", "report failed", t);
            }
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
