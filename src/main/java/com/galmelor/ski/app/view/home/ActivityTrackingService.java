/*
 * Turns each location fix into a SkiLocation, hands it to the LocationIdResolver and takes the
 * returned value as the next update interval. A signed-out session ends tracking and stops the
 * service on the next fix.
 */
package com.galmelor.ski.app.view.home;

import android.location.Location;

import com.galmelor.ski.api.data.SkiLocation;

import base.TrackingService;
import app.attrs.Injector;
import app.remote2.AuthSession;
import app.remote2.BookingSettings;
import app.remote2.LocationIdResolver;
import com.google.gson.Gson;

/**
 * Tracking service whose intervals, priority and minimum displacement all come from the injected
 * BookingSettings.
 */
public class ActivityTrackingService extends TrackingService {
	BookingSettings trackingSettings;
	Gson gson;
	AuthSession session;
	LocationIdResolver locationSaver;

	private SkiLocation toSkiLocation(Location location) {
		return new SkiLocation(location.getLatitude(),
				location.getLongitude(),
				location.getAccuracy(),
				location.getSpeed(),
				location.getBearing(),
				location.getAltitude(),
				location.getTime());
	}

	// Stops when signed out; otherwise saves the location and sets the next interval
	@Override
	public void onLocation(Location location) {
		if (!session.isLoggedIn()) {
			stopTracking();
			stopSelf();
			return;
		}
		long interval = locationSaver.trackLocation(toSkiLocation(location));
		// The resolver's interval is floored at the configured track interval: a returned 5000
		// with a track interval of 10000 sets 10000.
		setInterval(Math.max(interval, getMinInterval()));
	}

	@Override
	protected long getMinInterval() {
		return trackingSettings.getTrackInterval();
	}

	@Override
	protected int getPriority() {
		return trackingSettings.getTrackPriority();
	}

	@Override
	protected long getFastestUpdateInterval() {
		return trackingSettings.getTrackFastestInterval();
	}

	@Override
	protected long getMinDisplacement() {
		return trackingSettings.getTrackSmallestDisplacement();
	}

	@Override
	public void onCreate() {
		// Injection runs before super.onCreate so the settings fields are populated before the
		// base class's onCreate runs.
		Injector.get(this).injectActivityTrackingService(this);
		super.onCreate();
	}

	@Override
	protected String getTag() {
		return "ActivityTrackingService";
	}
}
