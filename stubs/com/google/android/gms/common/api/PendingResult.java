/*
 * Stand-in for Google Play services (play-services-base, not served here): the result of an API
 * call; Result and ResultCallback are play-services-basement's real ones. The stand-in's
 * calls complete at once, so the result is known when this is made; a callback set on it is still
 * called later on the main thread, as the real one is.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {
    protected final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
