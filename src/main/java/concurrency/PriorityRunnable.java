package concurrency;

/**
 * Used as the body of threads from the factories, so it runs once per thread.
 */
final class PriorityRunnable implements Runnable {
    private final Runnable delegate;

    @Override
    public final void run() {
        // Always runs the delegate at the default thread priority.
        android.os.Process.setThreadPriority(0);
        delegate.run();
    }

    public PriorityRunnable(Runnable delegate, int priority)
    {
        this.delegate = delegate;
    }
}
