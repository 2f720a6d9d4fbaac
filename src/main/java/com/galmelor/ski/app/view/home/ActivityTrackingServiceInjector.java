/*
 * Static helpers that each write one dependency (Gson, BookingSettings, LocationIdResolver or
 * AuthSession) into an ActivityTrackingService's package-private field. The service reads
 * trackingSettings, session and locationSaver on fixes and settings queries, so these must be set
 * before tracking starts.
 */
package com.galmelor.ski.app.view.home;

import app.remote2.AuthSession;
import app.remote2.BookingSettings;
import app.remote2.LocationIdResolver;
import com.google.gson.Gson;

public final class ActivityTrackingServiceInjector {

	public static void injectGson(ActivityTrackingService instance, Gson gson) {
		instance.gson = gson;
	}
	public static void injectBookingSettings(ActivityTrackingService instance, BookingSettings trackingSettings) {
		instance.trackingSettings = trackingSettings;
	}
	public static void injectLocationIdResolver(ActivityTrackingService instance, LocationIdResolver locationSaver) {
		instance.locationSaver = locationSaver;
	}
	public static void injectAuthSession(ActivityTrackingService instance, AuthSession session) {
		instance.session = session;
	}
}
