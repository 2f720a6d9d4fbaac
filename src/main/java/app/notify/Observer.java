/*
 * Callback contract receiving completion, a Subscription for each next event, or a Throwable on
 * failure.
 */
package app.notify;

import rx.Subscription;

public interface Observer {
    public void onCompleted();
    public void onNext(Subscription pSubscription);
    public void onError(Throwable pThrowable);
}
