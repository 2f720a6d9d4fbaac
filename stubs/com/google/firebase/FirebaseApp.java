/*
 * Stand-in for Firebase's app object (firebase-common, not served here): initializeApp makes the
 * default app once, bound to the application context; later calls hand back that same app. The
 * other Firebase stand-ins need no options from it.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp(context.getApplicationContext());
        }
        return defaultApp;
    }
}
