/*
 * RxJava Scheduler that runs actions on one Looper's thread by posting Android Messages through a
 * single Handler. Each worker tags its messages with itself as the token. Unsubscribing a worker
 * therefore drops all of its pending messages at once, while each ScheduledRunnable returned by
 * schedule cancels only its own. Actions pass through the RxAndroid schedulers hook before being
 * posted. A throwing action is wrapped in IllegalStateException and reported.
 */
package app.scheduler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import rx.Scheduler;
import rx.Subscription;

import java.util.concurrent.TimeUnit;

import rx.exceptions.OnErrorNotImplementedException;

import rx.plugins.RxJavaPlugins;

import rx.subscriptions.Subscriptions;

class HandlerScheduler extends Scheduler {
  private final Handler handler;

  HandlerScheduler(Looper looper) {
    this.handler = new Handler(looper);
  }

  @Override public Scheduler.Worker createWorker() {
    return new HandlerWorker(handler);
  }

  static class HandlerWorker extends Scheduler.Worker {
    private final Handler handler;
    private final rx.android.plugins.RxAndroidSchedulersHook scheduleHook;
    private volatile boolean unsubscribed;

    HandlerWorker(Handler handler) {
      this.handler = handler;
      // The hook is read once, when the worker is created, not on each schedule call.
      this.scheduleHook = rx.android.plugins.RxAndroidPlugins.getInstance().getSchedulersHook();
    }

    @Override public Subscription schedule(rx.functions.Action0 action) {
      return schedule(action, 0L, TimeUnit.MILLISECONDS);
    }

    @Override public Subscription schedule(rx.functions.Action0 action, long delayTime, TimeUnit unit) {
      // Once the worker is unsubscribed, nothing more is posted, and the caller gets an
      // already-unsubscribed Subscription.
      if (unsubscribed) {
        return Subscriptions.unsubscribed();
      }

      action = scheduleHook.onSchedule(action);

      ScheduledRunnable scheduledRunnable = new ScheduledRunnable(action, handler);

      // Message.obtain with a Runnable makes it the message's callback, so the Handler runs it on
      // delivery.
      Message message = Message.obtain(handler, scheduledRunnable);
      message.obj = this; // Used as token for unsubscription operation.

      // The delay is converted to milliseconds; schedule(action) passes 0, which posts without delay.
      handler.sendMessageDelayed(message, unit.toMillis(delayTime));

      // Checked again after posting. If unsubscribe() ran between the first check and sendMessageDelayed,
      // its removal missed this message, so it is removed here.
      if (unsubscribed) {
        handler.removeCallbacks(scheduledRunnable);
        return Subscriptions.unsubscribed();
      }

      return scheduledRunnable;
    }

    @Override public boolean isUnsubscribed() {
      return unsubscribed;
    }

    @Override public void unsubscribe() {
      unsubscribed = true;
      // Removes every pending message whose obj is this worker, that is, every action it scheduled
      // that has not run yet.
      handler.removeCallbacksAndMessages(this /* token */);
    }
  }

  static final class ScheduledRunnable implements Runnable, Subscription {
    private final rx.functions.Action0 action;
    private final Handler handler;

    private volatile boolean unsubscribed;

    ScheduledRunnable(rx.functions.Action0 action, Handler handler) {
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
        // The plugin error handler and the thread's uncaught exception handler receive the same
        // wrapped exception.
        RxJavaPlugins.getInstance().getErrorHandler().handleError(ex);

        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, ex);
      }
    }

    @Override public boolean isUnsubscribed() {
      return unsubscribed;
    }

    @Override public void unsubscribe() {
      unsubscribed = true;
      // Only this runnable's pending message is removed; an action already running is not stopped.
      handler.removeCallbacks(this);
    }
  }
}
