/*
 * Sets the service's package-private uploader field from outside the class, so injection code can
 * supply the dependency.
 */
package com.galmelor.ski.app.gcm;

import app.remote.RemoteDataSource;

public final class SkiInstanceIDListenerServiceInjector {
    public static void injectRemoteDataSource(SkiInstanceIDListenerService service, RemoteDataSource tokenUploader) {
        service.tokenUploader = tokenUploader;
    }
}
