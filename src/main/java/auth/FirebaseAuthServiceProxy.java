/*
 * Wraps an IBinder and turns each call into one Parcel. Each method takes a Parcel from E0, writes
 * its string arguments with writeString and its request or credential objects with w0_2.c, and
 * hands the listener to w0_2.b. It then passes the Parcel to Y0 together with a fixed integer
 * code. The methods share no state beyond what the superclass holds. A Parcel is read back in the
 * order it was written, so reordering the writes (arguments first, listener last) changes what the
 * reading side sees.
 */
package auth;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.firebase_auth.a2_2;
import com.google.android.gms.internal.firebase_auth.r0_2;

import identity.EmailCredential;
import identity.ProviderCredential;

public final class FirebaseAuthServiceProxy extends com.google.android.gms.internal.firebase_auth.w_2 implements AuthResponse {
    /**
     * Hands the binder and a fixed interface name string to the superclass; the proxy keeps no
     * other fields.
     */
    FirebaseAuthServiceProxy(IBinder binder) {
        super(binder, "com.google.firebase.auth.api.internal.IFirebaseAuthService");
    }

    /**
     * Writes one string, then the listener, with code 1; invokeWithStringOnly writes the same
     * shape but uses code 17.
     */
    @Override
    public final void invokeWithString(String string, FirebaseAuthCallbacks listener) throws RemoteException {
        Parcel parcel = this.E0();
        parcel.writeString(string);
        com.google.android.gms.internal.firebase_auth.w0_2.b(parcel, listener);
        this.Y0(1, parcel);
    }

    /**
     * Writes the request object, then the listener, and uses code 124.
     */
    @Override
    public final void invokeWithRequestB(com.google.android.gms.internal.firebase_auth.t0_2 request, FirebaseAuthCallbacks listener) throws RemoteException {
        Parcel parcel = this.E0();
        com.google.android.gms.internal.firebase_auth.w0_2.c(parcel, request);
        com.google.android.gms.internal.firebase_auth.w0_2.b(parcel, listener);
        this.Y0(124, parcel);
    }

    /**
     * The email and password request goes as one object with code 108, while
     * invokeWithEmailPassword sends two separate strings with code 8.
     */
    @Override
    public final void invokeWithEmailPasswordRequest(com.google.android.gms.internal.firebase_auth.z0_2 emailPasswordRequest, FirebaseAuthCallbacks listener) throws RemoteException {
        Parcel parcel = this.E0();
        com.google.android.gms.internal.firebase_auth.w0_2.c(parcel, emailPasswordRequest);
        com.google.android.gms.internal.firebase_auth.w0_2.b(parcel, listener);
        this.Y0(108, parcel);
    }

    /**
     * Writes the string first, then the credential, then the listener, with code 24;
     * invokeWithProviderCredential omits the string and uses code 23.
     */
    @Override
    public final void invokeWithStringAndRequest(String stringValue, ProviderCredential request, FirebaseAuthCallbacks listener) throws RemoteException {
        Parcel parcel = this.E0();
        parcel.writeString(stringValue);
        com.google.android.gms.internal.firebase_auth.w0_2.c(parcel, request);
        com.google.android.gms.internal.firebase_auth.w0_2.b(parcel, listener);
        this.Y0(24, parcel);
    }

    /**
     * Writes only the credential and the listener, with code 23.
     */
    @Override
    public final void invokeWithProviderCredential(ProviderCredential request, FirebaseAuthCallbacks listener) throws RemoteException {
        Parcel parcel = this.E0();
        com.google.android.gms.internal.firebase_auth.w0_2.c(parcel, request);
        com.google.android.gms.internal.firebase_auth.w0_2.b(parcel, listener);
        this.Y0(23, parcel);
    }

    /**
     * Takes the same request type as invokeWithStringAndRequestB but writes no leading string and
     * uses code 3.
     */
    @Override
    public final void invokeWithRequestC(a2_2 request, FirebaseAuthCallbacks listener) throws RemoteException {
        Parcel parcel = this.E0();
        com.google.android.gms.internal.firebase_auth.w0_2.c(parcel, request);
        com.google.android.gms.internal.firebase_auth.w0_2.b(parcel, listener);
        this.Y0(3, parcel);
    }

    /**
     * Writes the credential object and the listener with code 29; the email-link reauth operations
     * call this in legacy mode.
     */
    @Override
    public final void invokeWithCredential(EmailCredential credential, FirebaseAuthCallbacks listener) throws RemoteException {
        Parcel parcel = this.E0();
        com.google.android.gms.internal.firebase_auth.w0_2.c(parcel, credential);
        com.google.android.gms.internal.firebase_auth.w0_2.b(parcel, listener);
        this.Y0(29, parcel);
    }

    /**
     * Writes the request, then the listener, under code 117.
     */
    @Override
    public final void invokeWithRequestD(com.google.android.gms.internal.firebase_auth.m0_2 request, FirebaseAuthCallbacks listener) throws RemoteException {
        Parcel parcel = this.E0();
        com.google.android.gms.internal.firebase_auth.w0_2.c(parcel, request);
        com.google.android.gms.internal.firebase_auth.w0_2.b(parcel, listener);
        this.Y0(117, parcel);
    }

    /**
     * Used by the email-link reauth operations outside legacy mode; it writes the whole request
     * and the listener with code 129.
     */
    @Override
    public final void invokeWithEmailLinkRequest(com.google.android.gms.internal.firebase_auth.a1_2 emailLinkRequest, FirebaseAuthCallbacks listener) throws RemoteException {
        Parcel parcel = this.E0();
        com.google.android.gms.internal.firebase_auth.w0_2.c(parcel, emailLinkRequest);
        com.google.android.gms.internal.firebase_auth.w0_2.b(parcel, listener);
        this.Y0(129, parcel);
    }

    /**
     * Used by ReauthEmailPasswordOperation in legacy mode. The two strings are written in argument
     * order, so swapping them here swaps them for the reader.
     */
    @Override
    public final void invokeWithEmailPassword(String email, String password, FirebaseAuthCallbacks listener) throws RemoteException {
        Parcel parcel = this.E0();
        parcel.writeString(email);
        parcel.writeString(password);
        com.google.android.gms.internal.firebase_auth.w0_2.b(parcel, listener);
        this.Y0(8, parcel);
    }

    /**
     * Writes the request, then the listener, under code 103.
     */
    @Override
    public final void invokeWithRequestE(com.google.android.gms.internal.firebase_auth.x0_2 request, FirebaseAuthCallbacks listener) throws RemoteException {
        Parcel parcel = this.E0();
        com.google.android.gms.internal.firebase_auth.w0_2.c(parcel, request);
        com.google.android.gms.internal.firebase_auth.w0_2.b(parcel, listener);
        this.Y0(103, parcel);
    }

    /**
     * Writes the request, then the listener, under code 112.
     */
    @Override
    public final void invokeWithRequestF(r0_2 request, FirebaseAuthCallbacks listener) throws RemoteException {
        Parcel parcel = this.E0();
        com.google.android.gms.internal.firebase_auth.w0_2.c(parcel, request);
        com.google.android.gms.internal.firebase_auth.w0_2.b(parcel, listener);
        this.Y0(112, parcel);
    }

    /**
     * Writes the request, then the listener, under code 111.
     */
    @Override
    public final void invokeWithRequestG(com.google.android.gms.internal.firebase_auth.q0_2 request, FirebaseAuthCallbacks listener) throws RemoteException {
        Parcel parcel = this.E0();
        com.google.android.gms.internal.firebase_auth.w0_2.c(parcel, request);
        com.google.android.gms.internal.firebase_auth.w0_2.b(parcel, listener);
        this.Y0(111, parcel);
    }

    /**
     * Same parcel shape as invokeWithString, one string then the listener, but with code 17.
     */
    @Override
    public final void invokeWithStringOnly(String string, FirebaseAuthCallbacks listener) throws RemoteException {
        Parcel parcel = this.E0();
        parcel.writeString(string);
        com.google.android.gms.internal.firebase_auth.w0_2.b(parcel, listener);
        this.Y0(17, parcel);
    }

    /**
     * Writes the string before the request, then the listener, with code 12.
     */
    @Override
    public final void invokeWithStringAndRequestB(String stringValue, a2_2 request, FirebaseAuthCallbacks listener) throws RemoteException {
        Parcel parcel = this.E0();
        parcel.writeString(stringValue);
        com.google.android.gms.internal.firebase_auth.w0_2.c(parcel, request);
        com.google.android.gms.internal.firebase_auth.w0_2.b(parcel, listener);
        this.Y0(12, parcel);
    }

    /**
     * Writes the request, then the listener, under code 123.
     */
    @Override
    public final void invokeWithRequestH(com.google.android.gms.internal.firebase_auth.c1_2 request, FirebaseAuthCallbacks listener) throws RemoteException {
        Parcel parcel = this.E0();
        com.google.android.gms.internal.firebase_auth.w0_2.c(parcel, request);
        com.google.android.gms.internal.firebase_auth.w0_2.b(parcel, listener);
        this.Y0(123, parcel);
    }

    /**
     * Writes three strings in argument order, A then B then C, followed by the listener, with code
     * 11.
     */
    @Override
    public final void invokeWithThreeStrings(String stringA, String stringB, String stringC, FirebaseAuthCallbacks listener) throws RemoteException {
        Parcel parcel = this.E0();
        parcel.writeString(stringA);
        parcel.writeString(stringB);
        parcel.writeString(stringC);
        com.google.android.gms.internal.firebase_auth.w0_2.b(parcel, listener);
        this.Y0(11, parcel);
    }

    /**
     * Writes the request, then the listener, under code 101.
     */
    @Override
    public final void invokeWithRequestI(com.google.android.gms.internal.firebase_auth.o0_2 request, FirebaseAuthCallbacks listener) throws RemoteException {
        Parcel parcel = this.E0();
        com.google.android.gms.internal.firebase_auth.w0_2.c(parcel, request);
        com.google.android.gms.internal.firebase_auth.w0_2.b(parcel, listener);
        this.Y0(101, parcel);
    }
}
