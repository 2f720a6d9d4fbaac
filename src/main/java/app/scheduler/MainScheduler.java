package app.scheduler;

import android.os.Looper;

import app.notify.g_2;

import java.util.concurrent.atomic.AtomicReference;

public final class MainScheduler {
  private static final AtomicReference<MainScheduler> instance = new AtomicReference<MainScheduler>();

  /**
   * Not cached: each call wraps the looper in a new HandlerScheduler.
   */
  public static g_2 from(Looper looper) {
    if (looper == null) throw new NullPointerException("looper == null");
    return new HandlerScheduler(looper);
  }

  private static MainScheduler getInstance() {
    // Lazy singleton without locking. Racing threads may each build a MainScheduler, but only the
    // one stored by compareAndSet is returned. The others are dropped, and the loop reads again.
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

  public static g_2 getScheduler() {
    return getInstance().scheduler;
  }

  private final g_2 scheduler;

  // Prefers the scheduler supplied by the plugin hook, else falls back to the main looper.
  private MainScheduler() {
    final g_2 scheduler = he.a_2.a().b().b();
    if (scheduler != null) {
      this.scheduler = scheduler;
    } else {
      this.scheduler = new HandlerScheduler(Looper.getMainLooper());
    }
  }
}
