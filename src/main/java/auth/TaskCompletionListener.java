/*
 * Completes a task from an operation's outcome: a null status sets the result, and any other
 * status sets an exception. For the exception, a tenant id on the operation takes precedence, then
 * a credential, then the bare status.
 */
package auth;

import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;

import authapi.AuthCredential;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskCompletionListener<ResultT, CallbackT> implements ResultCallback<ResultT> {

    private final AuthOperation<ResultT, CallbackT> operation;
    private final TaskCompletionSource<ResultT> completionSource;

    public TaskCompletionListener(AuthOperation<ResultT, CallbackT> operation, TaskCompletionSource<ResultT> completionSource) {
        this.operation = operation;
        this.completionSource = completionSource;
    }

    @Override
    public final void onComplete(ResultT result, Status status) {
        // A missing completion source throws here, before any status is examined.
        Preconditions.checkNotNull(completionSource, "completion source cannot be null");
        if (status != null) {
            // With a tenant id the status itself is not used; the account is passed only for the
            // two reauthenticate operation names, so ReauthenticateCall's tenant errors carry the
            // account.
            if (operation.tenantId != null) {
                completionSource.setException(AuthExceptions.fromTenant(
                        FirebaseAuth.getInstance(operation.firebaseApp),
                        operation.tenantId,
                        "reauthenticateWithCredential".equals(operation.getOperationName()) ||
                                "reauthenticateWithCredentialWithData".equals(operation.getOperationName())
                                ? operation.account : null));
                return;
            }
            AuthCredential credential = operation.credential;
            if (credential != null) {
                // The credential path also hands over the operation's email and phoneNumber.
                completionSource.setException(AuthExceptions.fromCredentialStatus(status, credential, operation.email, operation.phoneNumber));
            } else {
                completionSource.setException(AuthExceptions.fromStatus(status));
            }
        } else {
            completionSource.setResult(result);
        }
    }
}
