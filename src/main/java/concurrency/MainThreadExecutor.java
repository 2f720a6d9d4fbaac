package concurrency;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import os.LooperHandler;

/**
 * Runs every task on the given looper's thread, queued in post order behind any earlier posts.
 */
public class MainThreadExecutor implements Executor {
    private final Handler handler;

    public MainThreadExecutor(Looper looper) {
        this.handler = new LooperHandler(looper);
    }

    @Override
    public final void execute(Runnable runnable) {
        this.handler.post(runnable);
    }
}
