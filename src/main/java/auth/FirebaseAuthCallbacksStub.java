/*
 * Turns incoming numbered calls into calls on the FirebaseAuthCallbacks methods, leaving their
 * bodies to a concrete subclass. E0 switches on the code, takes each argument from the data
 * parcel, through w0_2.a with that argument's CREATOR or through readString, and calls the
 * matching method; reply and flags are not used.
 */
package auth;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth.g1_2;
import com.google.android.gms.internal.firebase_auth.h1_2;
import com.google.android.gms.internal.firebase_auth.l1_2;
import com.google.android.gms.internal.firebase_auth.n1_2;
import com.google.android.gms.internal.firebase_auth.p1_2;
import com.google.android.gms.internal.firebase_auth.w0_2;
import com.google.android.gms.internal.firebase_auth.x1_2;

import authapi.PhoneCredential;

public abstract class FirebaseAuthCallbacksStub extends com.google.android.gms.internal.firebase_auth.a_2 implements FirebaseAuthCallbacks {
    public FirebaseAuthCallbacksStub() {
        super("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
    }

    @Override
    protected final boolean E0(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes 1 to 15 follow the declaration order of FirebaseAuthCallbacks, and only the code
        // selects the method, so a sender and this switch must agree on every number.
        switch (code) {
            case 1:
                onNotify(w0_2.a(data, p1_2.CREATOR));
                return true;
            case 2:
                // Both arguments come from the same parcel, so they are read in parameter order;
                // swapping the reads would misparse the data.
                onTaskResult(w0_2.a(data, p1_2.CREATOR), w0_2.a(data, n1_2.CREATOR));
                return true;
            case 3:
                onUserSuccess(w0_2.a(data, l1_2.CREATOR));
                return true;
            case 4:
                onTokenResponse(w0_2.a(data, x1_2.CREATOR));
                return true;
            case 5:
                onError(w0_2.a(data, Status.CREATOR));
                return true;
            case 6:
                // Codes 6, 7 and 13 carry no arguments and read nothing from data.
                onSignOut();
                return true;
            case 7:
                onSuccess();
                return true;
            case 8:
                // Codes 8, 9 and 11 each carry a single string read with readString.
                onVerifyEmail(data.readString());
                return true;
            case 9:
                onPasswordReset(data.readString());
                return true;
            case 10:
                onCredentialUpdate(w0_2.a(data, PhoneCredential.CREATOR));
                return true;
            case 11:
                onRevokeToken(data.readString());
                return true;
            case 12:
                onStatusWithCredential(w0_2.a(data, Status.CREATOR), w0_2.a(data, PhoneCredential.CREATOR));
                return true;
            case 13:
                onComplete();
                return true;
            case 14:
                onUserInfo(w0_2.a(data, g1_2.CREATOR));
                return true;
            case 15:
                onAuthUpdate(w0_2.a(data, h1_2.CREATOR));
                return true;
            // An unknown code is reported as unhandled by returning false; every handled code
            // returns true.
            default:
                return false;
        }
    }
}
