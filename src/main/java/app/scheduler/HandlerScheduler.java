package app.scheduler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.notify.g_2;
import app.notify.k_2;

import java.util.concurrent.TimeUnit;

import rx.exceptions.OnErrorNotImplementedException;

import se.f_2;

import ve.e_2;

/**
 * Runs actions by posting messages to a Handler on the given Looper.
 */
class HandlerScheduler extends g_2 {
  private final Handler handler;

  HandlerScheduler(Looper looper) {
    this.handler = new Handler(looper);
  }

  @Override public g_2.a_2 a() {
    return new HandlerWorker(handler);
  }

  static class HandlerWorker extends g_2.a_2 {
    private final Handler handler;
    private final he.b_2 scheduleHook;
    private volatile boolean unsubscribed;

    HandlerWorker(Handler handler) {
      this.handler = handler;
      this.scheduleHook = he.a_2.a().b();
    }

    @Override public k_2 b(ke.a_2 action) {
      return c(action, 0L, TimeUnit.MILLISECONDS);
    }

    @Override public k_2 c(ke.a_2 action, long delayTime, TimeUnit unit) {
      if (unsubscribed) {
        return e_2.c();
      }

      // The hook is read once when the worker is built, so every action is wrapped by that same
      // hook.
      action = scheduleHook.c(action);

      ScheduledRunnable scheduledRunnable = new ScheduledRunnable(action, handler);

      Message message = Message.obtain(handler, scheduledRunnable);
      message.obj = this; // Used as token for unsubscription operation.

      // The delay is converted to milliseconds; b() passes 0, which posts without delay.
      handler.sendMessageDelayed(message, unit.toMillis(delayTime));

      // Checked again after posting. If l() ran between the first check and sendMessageDelayed,
      // its removal missed this message, so it is removed here.
      if (unsubscribed) {
        handler.removeCallbacks(scheduledRunnable);
        return e_2.c();
      }

      return scheduledRunnable;
    }

    @Override public boolean g() {
      return unsubscribed;
    }

    @Override public void l() {
      unsubscribed = true;
      // Drops every pending message tagged with this worker, meaning all of its not-yet-run
      // actions.
      handler.removeCallbacksAndMessages(this /* token */);
    }
  }

  static final class ScheduledRunnable implements Runnable, k_2 {
    private final ke.a_2 action;
    private final Handler handler;

    private volatile boolean unsubscribed;

    ScheduledRunnable(ke.a_2 action, Handler handler) {
      this.action = action;
      this.handler = handler;
    }

    @Override public void run() {
      try {
        action.call();
      } catch (Throwable e) {
        // Reported to the plugin error handler, then to the thread's uncaught exception handler.
        IllegalStateException ex;
        if (e instanceof OnErrorNotImplementedException) {
          ex = new IllegalStateException("Exception thrown on Scheduler.Worker thread. Add `onError` handling.", e);
        } else {
          ex = new IllegalStateException("Fatal Exception thrown on Scheduler.Worker thread.", e);
        }
        f_2.c().b().a(ex);

        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, ex);
      }
    }

    @Override public boolean g() {
      return unsubscribed;
    }

    @Override public void l() {
      unsubscribed = true;
      // Removes only this runnable and leaves the worker's other actions queued.
      handler.removeCallbacks(this);
    }
  }
}
