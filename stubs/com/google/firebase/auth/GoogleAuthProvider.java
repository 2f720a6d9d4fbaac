/*
 * Stand-in for Firebase Authentication (not served here): a credential from a Google sign-in.
 * Google's ID token is a JWT whose claims (sub, email, name, picture) name the user.
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
