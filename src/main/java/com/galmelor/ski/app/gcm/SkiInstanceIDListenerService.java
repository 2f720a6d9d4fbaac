/*
 * Handles Firebase token refreshes. While the app is in the foreground, it stores the token in the
 * default shared preferences, marks it unsent and returns without injecting anything. Otherwise it
 * injects the uploader through the Injector first, then hands it the token.
 */
package com.galmelor.ski.app.gcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.galmelor.ski.app.SkiApp;

import app.attrs.Injector;
import logging.Logger;
import androidx.preference.PreferenceManager;
import app.remote.RemoteDataSource;

public class SkiInstanceIDListenerService extends FirebaseMessagingService {

    /**
     * Stays null until Injector fills it inside onNewToken, so it must only be used after that
     * call.
     */
    RemoteDataSource tokenUploader;

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);

        if (SkiApp.Companion.getForeground()) {
            Logger.log("Running in light mode: will upload token on startup");
            // Storing false for SENT_FCM_TOKEN_TO_SERVER marks this saved token as still waiting
            // to be uploaded.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString("FCM_TOKEN", refreshedToken)
                    .putBoolean("SENT_FCM_TOKEN_TO_SERVER", false)
                    .apply();
            return;
        }

        // This is entry-point of app must inject it manually
        Injector.get(this).injectInstanceIdListenerService(this);

        Logger.log("Refreshed token");

        // A null token skips the upload.
        if (refreshedToken != null) {
            tokenUploader.uploadFcmToken(refreshedToken);
        }
    }
}
