/*
 * Stand-in for Firebase Authentication (not served here): the signed-in user, read from the
 * claims of the Google ID token it signed in with (uid = sub); a token that is no JWT is the uid
 * itself. Its ID token is that same token. The sign-in time is the token's auth_time claim (when
 * the account holder last proved who they are), else the moment of signing in.
 */
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

public class FirebaseUser {
    private final String idToken;
    private final JsonObject claims;
    private long lastSignInTimestamp;

    FirebaseUser(AuthCredential credential) {
        idToken = credential.idToken;
        JsonObject parsed = new JsonObject();
        String[] parts = idToken.split("\\.");
        if (parts.length == 3) {
            try {
                byte[] json = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                parsed = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                parsed = new JsonObject();
            }
        }
        claims = parsed;
        lastSignInTimestamp = signInTime();
    }

    public String getUid() {
        String sub = claim("sub");
        return sub != null ? sub : idToken;
    }

    public String getDisplayName() {
        return claim("name");
    }

    public String getEmail() {
        return claim("email");
    }

    public Uri getPhotoUrl() {
        String picture = claim("picture");
        return picture == null ? null : Uri.parse(picture);
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(idToken));
    }

    public FirebaseUserMetadata getMetadata() {
        return new FirebaseUserMetadata(lastSignInTimestamp);
    }

    /** Succeeds when the credential names this same user, which then counts as just signed in. */
    public Task<AuthResult> reauthenticateAndRetrieveData(AuthCredential credential) {
        FirebaseUser again = new FirebaseUser(credential);
        if (!again.getUid().equals(getUid())) {
            return Tasks.forException(new IllegalArgumentException("The credential is for another user"));
        }
        lastSignInTimestamp = again.lastSignInTimestamp;
        return Tasks.forResult(new AuthResult(this));
    }

    private long signInTime() {
        JsonElement authTime = claims.get("auth_time");
        return authTime == null || authTime.isJsonNull() ? System.currentTimeMillis() : authTime.getAsLong() * 1000;
    }

    private String claim(String name) {
        JsonElement value = claims.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
