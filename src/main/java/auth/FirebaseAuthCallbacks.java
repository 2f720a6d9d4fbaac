/*
 * Receives the outcomes of auth requests as separate callbacks: user and token responses, errors
 * as a Status, sign-out, plain success, strings for email verification, password reset and token
 * revocation, and phone credential updates. FirebaseAuthCallbacksStub maps incoming codes 1 to 15
 * onto these methods, numbered in the order they are declared here.
 */
package auth;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth.g1_2;
import com.google.android.gms.internal.firebase_auth.h1_2;
import com.google.android.gms.internal.firebase_auth.l1_2;
import com.google.android.gms.internal.firebase_auth.n1_2;
import com.google.android.gms.internal.firebase_auth.p1_2;
import com.google.android.gms.internal.firebase_auth.x1_2;

import authapi.PhoneCredential;

public interface FirebaseAuthCallbacks extends IInterface {
    void onNotify(p1_2 deliverer) throws RemoteException;
    /**
     * Takes two arguments, which the stub reads from one parcel in this parameter order.
     */
    void onTaskResult(p1_2 deliverer, n1_2 errorCallback) throws RemoteException;
    void onUserSuccess(l1_2 response) throws RemoteException;
    void onTokenResponse(x1_2 response) throws RemoteException;
    void onError(Status status) throws RemoteException;
    void onSignOut() throws RemoteException;
    void onSuccess() throws RemoteException;
    void onVerifyEmail(String token) throws RemoteException;
    void onPasswordReset(String token) throws RemoteException;
    void onCredentialUpdate(PhoneCredential credential) throws RemoteException;
    void onRevokeToken(String token) throws RemoteException;
    /**
     * Also takes two arguments, read status first and then credential.
     */
    void onStatusWithCredential(Status status, PhoneCredential credential) throws RemoteException;
    void onComplete() throws RemoteException;
    void onUserInfo(g1_2 userInfo) throws RemoteException;
    void onAuthUpdate(h1_2 update) throws RemoteException;
}
