/*
 * Stand-in for the payment plugin's crash handler: an uncaught exception's trace is appended to
 * crash.log in the app's files, then handed to the handler that was there before.
 */
package com.heepay.plugin.exception;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler s_instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;
    private Context context;

    public static CrashHandler getInstance() {
        return s_instance;
    }

    public void init(Context context) {
        if (this.context == null) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        this.context = context.getApplicationContext();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true))) {
            e.printStackTrace(out);
        } catch (IOException ignored) {
            // The trace still reaches the previous handler.
        }
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
