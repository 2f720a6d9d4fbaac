/*
 * Runs fused location updates for the map and posts each fix as a LocationChangedEvent on the
 * event bus. An intent whose OP extra is START starts or restarts updates, any other OP stops
 * them, and a null intent changes nothing. Callbacks run on a background HandlerThread created in
 * onCreate, so eventBus.post happens off the main thread. onDestroy removes the callback and quits
 * that thread's looper. Request tuning comes from BookingSettings.
 */
package com.galmelor.ski.app.view.map;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import event.EventBus;
import app.events.LocationChangedEvent;
import app.attrs.Injector;
import logging.Logger;
import app.remote2.BookingSettings;

public class LocationUpdateService extends Service {
	EventBus eventBus;

	BookingSettings settings;

	private boolean started;

	private Looper looper;
	private FusedLocationProviderClient locationClient;

	/**
	 * getLastLocation gives the newest fix in the batch, and a null one is skipped. The event
	 * carries elapsed-realtime nanoseconds, not wall-clock time.
	 */
	LocationCallback locationCallback = new LocationCallback() {
		@Override
		public void onLocationResult(LocationResult locationResult) {
			Location location = locationResult.getLastLocation();
			if (location != null) {
				Logger.info("onLocationChanged: lat=" + location.getLatitude() + " | lon=" + location.getLongitude() + " | acc=" + location.getAccuracy() + " | timestamp" + location.getElapsedRealtimeNanos());
				eventBus.post(new LocationChangedEvent(
						location.getLatitude(),
						location.getLongitude(),
						location.getAccuracy(),
						location.getElapsedRealtimeNanos()));
			}
		}
	};

	private void stopLocationUpdates() {
		// locationClient stays null until permission was found and updates were requested, so
		// there may be nothing to remove.
		if (locationClient != null) {
			locationClient.removeLocationUpdates(locationCallback);
		}
	}

	protected void startLocationUpdates() {
		LocationRequest locationRequest = LocationRequest.create();
		// Integer division by 20; for example, a setting of 60000 gives 3000.
		long smallestDisplacement = settings.getMyLocationSmallestDisplacement() / 20;
		long intervalMillis = settings.getMyLocationInterval();
		long fastestIntervalMillis = settings.getMyLocationFastestInterval();
		int priority = settings.getMyLocationPriority();
		locationRequest.setSmallestDisplacement(smallestDisplacement);
		locationRequest.setInterval(intervalMillis);
		locationRequest.setFastestInterval(fastestIntervalMillis);
		locationRequest.setPriority(priority);

		Logger.debug("startCapturing - loc interval: " + locationRequest.getInterval());

		// Updates are skipped silently only when both permissions are missing; either one is
		// enough to proceed.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		locationClient = LocationServices.getFusedLocationProviderClient(this);
		// Passing the background looper makes the callback run on that thread instead of the main
		// one.
		locationClient.requestLocationUpdates(locationRequest, locationCallback, looper);
	}

	@Override
	public void onCreate() {
		Injector.get(this).injectLocationUpdateService(this);
		// Background-priority thread on whose looper the location callbacks are delivered
		HandlerThread thread = new HandlerThread("LocationUpdateService",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		looper = thread.getLooper();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopLocationUpdates();
		// Removing updates first stops deliveries aimed at the looper that is about to quit.
		looper.quit();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean ignoreIntent = intent == null;
		boolean shouldStart = false;
		if (intent != null) {
			shouldStart = "START".equals(intent.getExtras().get("OP"));
			Logger.info("intent contained op " + intent.getExtras().get("OP") + " so shouldStart=" + shouldStart);
		}
		if (!ignoreIntent) {
			if (shouldStart) {
				// Stopping first means a repeated START builds a fresh request from the current
				// settings.
				if (started) {
					stopLocationUpdates();
				}
				startLocationUpdates();
				started = true;
			} else {
				if (started) {
					stopLocationUpdates();
					started = false;
				}
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed, with a null
		// intent, which the ignoreIntent branch leaves alone.
		return START_STICKY;
	}
}
