/*
 * Delivers a fixed Status to a verification callback as the error from AuthExceptions.fromStatus;
 * the extra arguments are ignored.
 */
package auth;

import com.google.android.gms.common.api.Status;

import authapi.VerificationCallbacks;

final class StatusErrorCallback implements CallbackDeliverer {
    private final Status status;

    StatusErrorCallback(OperationCallbacks owner, Status status) {
        this.status = status;
    }

    @Override
    public final void deliver(VerificationCallbacks target, Object... args) {
        target.onError(AuthExceptions.fromStatus(status));
    }
}
