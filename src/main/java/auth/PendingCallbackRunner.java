/*
 * Runs a CallbackDeliverer against the first verification callback registered on the owner's
 * operation. It holds that list's lock so the emptiness check and the get see the same contents;
 * an empty list means nothing is delivered.
 */
package auth;

import authapi.VerificationCallbacks;

final class PendingCallbackRunner implements Runnable {
    private final OperationCallbacks owner;
    private final CallbackDeliverer notifier;

    PendingCallbackRunner(OperationCallbacks owner, CallbackDeliverer notifier) {
        this.owner = owner;
        this.notifier = notifier;
    }

    @Override
    public final void run() {
        synchronized (this.owner.operation.verificationCallbacks) {
            if (!this.owner.operation.verificationCallbacks.isEmpty()) {
                this.notifier.deliver((VerificationCallbacks) this.owner.operation.verificationCallbacks.get(0));
            }
        }
    }
}
