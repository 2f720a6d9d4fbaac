/*
 * Stand-in for Firebase Authentication (not served here): a provider's proof of who signs in.
 */
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
