/*
 * Stand-in for Google Play services (not served here): a PendingResult whose result may be read at
 * once. The stand-in's results are always ready.
 */
package com.google.android.gms.common.api;

public class OptionalPendingResult<R extends Result> extends PendingResult<R> {
    public OptionalPendingResult(R result) {
        super(result);
    }

    public boolean isDone() {
        return true;
    }

    public R get() {
        return result;
    }
}
