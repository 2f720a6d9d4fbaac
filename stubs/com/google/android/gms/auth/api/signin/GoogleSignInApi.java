/*
 * Stand-in for Google Sign-In (Play services, not served here). Google's sign-in screen can't be
 * had, so the Intent from getSignInIntent is answered by whoever plays that screen: the account
 * comes back in the result Intent, encoded by resultIntent (the stand-in's own encoding, e.g. for
 * a test), and getSignInResultFromIntent reads it from there. An Intent without an account is a
 * cancelled sign-in. The last signed-in account is remembered in the app's SharedPreferences, as
 * Google remembers it, so silentSignIn hands it back until signOut.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final String PREFERENCES = "google_sign_in_stand_in";
    private static final String KEY_ID = "googleSignInAccount.id";
    private static final String KEY_ID_TOKEN = "googleSignInAccount.idToken";
    private static final String KEY_EMAIL = "googleSignInAccount.email";
    private static final String KEY_DISPLAY_NAME = "googleSignInAccount.displayName";
    private static final String KEY_PHOTO_URL = "googleSignInAccount.photoUrl";

    /** The app of the client whose sign-in Intent was handed out last; the account is kept there. */
    private static Context signInContext;

    public Intent getSignInIntent(GoogleApiClient client) {
        signInContext = client.getContext().getApplicationContext();
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        Bundle extras = data.getExtras();
        if (extras == null || extras.getString(KEY_ID) == null) {
            return new GoogleSignInResult(null, Status.RESULT_CANCELED);
        }
        if (signInContext != null) {
            SharedPreferences.Editor editor = preferences(signInContext).edit();
            for (String key : new String[] {KEY_ID, KEY_ID_TOKEN, KEY_EMAIL, KEY_DISPLAY_NAME, KEY_PHOTO_URL}) {
                editor.putString(key, extras.getString(key));
            }
            editor.apply();
        }
        return new GoogleSignInResult(account(extras.getString(KEY_ID), extras.getString(KEY_ID_TOKEN),
                extras.getString(KEY_EMAIL), extras.getString(KEY_DISPLAY_NAME), extras.getString(KEY_PHOTO_URL)),
                Status.RESULT_SUCCESS);
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        SharedPreferences stored = preferences(client.getContext());
        if (stored.getString(KEY_ID, null) == null) {
            return new OptionalPendingResult<>(new GoogleSignInResult(null, new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return new OptionalPendingResult<>(new GoogleSignInResult(account(stored.getString(KEY_ID, null),
                stored.getString(KEY_ID_TOKEN, null), stored.getString(KEY_EMAIL, null),
                stored.getString(KEY_DISPLAY_NAME, null), stored.getString(KEY_PHOTO_URL, null)),
                Status.RESULT_SUCCESS));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        preferences(client.getContext()).edit().clear().apply();
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    /** The stand-in's encoding of a sign-in result: the Intent that the sign-in screen returns. */
    public static Intent resultIntent(GoogleSignInAccount account) {
        Uri photoUrl = account.getPhotoUrl();
        return new Intent()
                .putExtra(KEY_ID, account.getId())
                .putExtra(KEY_ID_TOKEN, account.getIdToken())
                .putExtra(KEY_EMAIL, account.getEmail())
                .putExtra(KEY_DISPLAY_NAME, account.getDisplayName())
                .putExtra(KEY_PHOTO_URL, photoUrl == null ? null : photoUrl.toString());
    }

    private static GoogleSignInAccount account(String id, String idToken, String email, String displayName,
                                               String photoUrl) {
        return new GoogleSignInAccount(id, idToken, email, displayName, photoUrl == null ? null : Uri.parse(photoUrl));
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
