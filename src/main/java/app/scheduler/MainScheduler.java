/*
 * Supplies one lazily created, process-wide main-thread Scheduler. from(looper) instead returns a
 * new HandlerScheduler for any given looper.
 */
package app.scheduler;

import android.os.Looper;

import rx.Scheduler;

import java.util.concurrent.atomic.AtomicReference;

public final class MainScheduler {
  private static final AtomicReference<MainScheduler> instance = new AtomicReference<MainScheduler>();

  public static Scheduler from(Looper looper) {
    // A null looper is rejected here, before a Handler is built on it.
    if (looper == null) throw new NullPointerException("looper == null");
    return new HandlerScheduler(looper);
  }

  /**
   * Lazy init without a lock. If two threads race, both may build a MainScheduler, but
   * compareAndSet stores only the first. The loser discards its own instance and loops to return
   * the stored one.
   */
  private static MainScheduler getInstance() {
    for (; ; ) {
      MainScheduler current = instance.get();
      if (current != null) {
        return current;
      }
      current = new MainScheduler();
      if (instance.compareAndSet(null, current)) {
        return current;
      }
    }
  }

  public static Scheduler getScheduler() {
    return getInstance().scheduler;
  }

  private final Scheduler scheduler;

  // Prefers the scheduler supplied by the plugin hook, else falls back to the main looper.
  private MainScheduler() {
    // The plugin hook's scheduler is preferred; a null from the hook falls back to the main
    // looper.
    final Scheduler scheduler = rx.android.plugins.RxAndroidPlugins.getInstance().getSchedulersHook().getMainThreadScheduler();
    if (scheduler != null) {
      this.scheduler = scheduler;
    } else {
      this.scheduler = new HandlerScheduler(Looper.getMainLooper());
    }
  }
}
