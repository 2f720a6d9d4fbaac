/*
 * Static helpers that write the event bus and BookingSettings into a LocationUpdateService's
 * package-private fields; both are read once updates start.
 */
package com.galmelor.ski.app.view.map;

import event.EventBus;

import app.remote2.BookingSettings;

public final class LocationUpdateServiceInjector {

	public static void injectEventBus(LocationUpdateService instance, EventBus eventBus) {
		instance.eventBus = eventBus;
	}
	public static void injectBookingSettings(LocationUpdateService instance, BookingSettings settings) {
		instance.settings = settings;
	}
}
